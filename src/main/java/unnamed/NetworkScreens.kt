/*
 * Builds the Compose cards of the network and settings screens from live state. NetworkCards and
 * SettingsCards collect the relay, network snapshot, billing and settings state flows, then pass
 * each content block to card. card wraps the block in a CardBody, remembers it under its own fixed
 * key and draws it in a card after a 12-unit spacer. The other objects are shared pieces: a header
 * row, transport names, a chip row whose clicks go through OptionClick, and the InfoRow alias.
 */
package unnamed

// Colours of NetworkStatusRenderer's values: good, bad, unknown, plain.
class StatusPalette(@JvmField val positive: Long, @JvmField val negative: Long, @JvmField val neutral: Long, @JvmField val standard: Long)

// NetworkStatusRenderer's name for RivetScreens.InfoRow.
object InfoRows {
    /**
     * Passes every argument through unchanged, so changed and defaults keep RivetScreens.InfoRow's
     * meaning.
     */
    @JvmStatic
    fun row(label: String, value: String, color: Long, icon: q90?, composer: ComposeContext, changed: Int, defaults: Int) =
        RivetScreens.InfoRow(label, value, color, icon, composer, changed, defaults)
}

object ScreenComposables {
    // A section header: icon, then the title over its status.
    @JvmStatic
    fun statusHeader(icon: VectorIcon, title: String, status: String, composer: ComposeContext, changed: Int) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        RivetScreens.row(session, SupportOps.paddingSymmetric(ModifierRoot.INSTANCE, 0f, 6f, 1), 12f) {
            // The icon is tinted with the accent colour and must be a VectorImage, or the cast
            // throws.
            IconKt.icon(0, 0, colors.accent, session, icon as VectorImage, null, null)
            HomeWidgets.column(session, ModifierRoot.INSTANCE) {
                // The title in the primary text colour sits above the status in the secondary one.
                HomeWidgets.label(title, colors.textPrimary, true, session)
                HomeWidgets.label(status, colors.textSecondary, false, session)
            }
        }
    }

    @JvmStatic
    fun transportLabel(transport: NetworkType): String = when (transport) {
        // The when covers every NetworkType, so a new constant fails to compile until it gets a
        // name here.
        NetworkType.CELLULAR -> "Mobile data"
        NetworkType.WIFI -> "Wi-Fi"
        NetworkType.ETHERNET -> "Ethernet"
        NetworkType.OTHER -> "Other"
    }
}

object OptionRows {
    // A row of choices (pairs of label and value); the selected one is filled, a click passes its value to onSelect.
    @JvmStatic
    fun OptionRow(options: List<*>, selected: Any?, onSelect: Function1<Any?, *>, composer: ComposeContext, changed: Int) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        RivetScreens.row(session, SupportOps.paddingSymmetric(ModifierRoot.INSTANCE, 0f, 8f, 1), 8f) {
            for (option in options) {
                // Each option must be a Pair with a String first, or the casts here and below
                // throw.
                val pair = option as Pair<*, *>
                // Selection is by equality of values, so every option whose value equals selected
                // is filled.
                val chosen = pair.second == selected
                // Background comes before the click handler and the padding is added after them in
                // the text call, so the padding lies inside the filled chip.
                val chip = ModifierRoot.INSTANCE.then(BackgroundElement(if (chosen) colors.accent else colors.surface, null))
                    .then(ClickableElement(true, OptionClick(onSelect, pair.second)))
                TextViews.text(pair.first as String, SupportOps.paddingSymmetric(chip, 14f, 8f, 0), if (chosen) colors.onAccent else colors.textPrimary,
                    0L, 0L, null, 0L, 0, false, 0, 0, null, session, 0, 0, 0)
            }
        }
    }
}

/**
 * As a data class, two clicks with the same callback and value compare equal.
 */
data class OptionClick(private val onSelect: Function1<Any?, *>, private val value: Any?) : Function0<Unit> {
    override fun invoke() {
        onSelect.invoke(value)
    }
}

// The cards of the network and settings screens, from the live relay, network, Premium and settings states.
object NetworkScreens {
    // A card showing one NetworkSettingsContent / NetworkStatusRenderer block (their ColumnScope receiver is not used).
    private fun card(key: Int, block: Function3<*, *, *, *>, session: ComposeSession) {
        // Widens the block's types so CardBody can call it with a null scope.
        @Suppress("UNCHECKED_CAST")
        val body = block as Function3<Any?, Any?, Any?, Any?>
        val content = SupportOps.rememberLambda(key, CardBody(body), session)
        LayoutOps.spacer(session, SizeModifiers.height(ModifierRoot.INSTANCE, 12f))
        // The spacer precedes every card, the first included.
        HomeWidgets.card(null, null, 0f, content, session, 0, 3)
    }

    @JvmStatic
    fun NetworkCards(session: ComposeSession) {
        val relay = StateOps.collectState(AppContainer.relayManager().state, session)
        val network = StateOps.collectState(AppContainer.mobileWake().snapshot, session)
        val premium = StateOps.collectState(AppContainer.billing().state, session)
        val colors = HomeWidgets.themeColors(session)
        // Success marks good values, warning bad ones, muted unknown ones and the primary text
        // colour plain ones.
        val palette = StatusPalette(colors.success, colors.warning, colors.muted, colors.textPrimary)
        // Each card has its own key, so each remembered body stays separate; cards are drawn in
        // call order.
        card(-1301, NetworkSettingsContent(3, relay, colors), session)
        card(-1302, NetworkSettingsContent(4, relay, colors), session)
        card(-1303, NetworkSettingsContent(0, relay, colors), session)
        card(-1304, NetworkSettingsContent(2, network, colors), session)
        card(-1305, NetworkStatusRenderer(palette, network, relay), session)
        card(-1306, NetworkStatusRenderer(network, palette, relay), session)
        card(-1307, NetworkSettingsContent(1, premium, colors), session)
    }

    @JvmStatic
    fun SettingsCards(session: ComposeSession) {
        // The settings cards read only billing and settings state, not the relay or the network.
        val premium = StateOps.collectState(AppContainer.billing().state, session)
        val settings = StateOps.collectState(AppContainer.settings().state, session)
        val colors = HomeWidgets.themeColors(session)
        card(-1311, NetworkSettingsContent(5, premium, colors), session)
        card(-1312, NetworkSettingsContent(6, settings, colors), session)
        card(-1313, NetworkSettingsContent(7, settings, colors), session)
    }
}

class CardBody(private val block: Function3<Any?, Any?, Any?, Any?>) : Function2<Any?, Any?, Any?> {
    /**
     * Calls the block with null for the unused ColumnScope, then the composer and the changed
     * flags.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? = block.invoke(null, composer, changed)
}
