package unnamed

// The transfer screens' names for the shared widgets (RivetScreens), and their progress ring and status dot.
object TransferWidgets {
    @JvmStatic
    fun SectionHeader(text: String, modifier: ln0?, composer: lo, changed: Int) =
        RivetScreens.sectionLabel(text, modifier as Modifier?, composer as ComposerImpl, changed)

    @JvmStatic
    fun ActionButton(text: String, onClick: Function0<*>, modifier: ln0?, enabled: Boolean, b2: Boolean, secondary: Boolean, b4: Boolean,
                     icon: q90?, composer: lo, changed: Int, defaults: Int) =
        RivetScreens.actionButton(text, onClick, modifier as Modifier?, enabled, b2, secondary, b4, icon as VectorImage?, composer as ComposerImpl,
            changed, defaults)

    @JvmStatic
    fun StatusRow(label: String, value: String, valueColor: Long, icon: Any?, composer: lo, changed: Int, defaults: Int) =
        RivetScreens.InfoRow(label, value, valueColor, icon as q90?, composer, changed, defaults)

    @JvmStatic
    fun MessageText(changed: Int, defaults: Int, color: Long, composer: lo, icon: q90?, modifier: ln0?, text: String) =
        RivetScreens.notice(changed, defaults, color, composer, icon as VectorImage?, modifier as Modifier?, text)

    @JvmStatic
    fun CardWithIcon(label: String, background: Long, color: nk, pulsing: Boolean, composer: lo, changed: Int, defaults: Int) =
        RivetScreens.StatusPill(label, background, color, pulsing, composer, changed, defaults)

    @JvmStatic
    fun EmptyState(icon: q90, title: String, body: String, composer: lo, changed: Int) =
        RivetScreens.EmptyHint(icon as VectorImage, title, body, composer, changed)

    // A 56 dp ring with its centre content; the arc itself stays plain.
    @JvmStatic
    fun ProgressRing(progress: Float, strokeWidth: Float, color: Long, center: `in`, composer: lo, changed: Int) {
        val session = composer as ComposerImpl
        session.startReusableNode()
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        Updaters.set(session, BoxPolicy(AlignmentSpec(0f, 0f)), NodeOps.setPolicy)
        Updaters.set(session, SizeModifiers.size(ModifierRoot.INSTANCE, 56f, 56f), NodeOps.setModifier)
        center.invoke(session, 0)
        session.end(true)
    }

    // A 10 dp dot in the colour; pulsing stays plain.
    @JvmStatic
    fun StatusDot(color: Long, pulsing: Boolean, composer: lo, changed: Int, defaults: Int) {
        LayoutOps.spacer(composer as ComposerImpl, SizeModifiers.size(ModifierRoot.INSTANCE, 10f, 10f).then(BackgroundElement(color, null)))
    }
}

// Composable content by kind: 8 the centre of a transfer's progress ring (its percentage), 10 a tab's label.
class ContentLambda(private val kind: Int, private val subject: Any?) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val session = composer as ComposerImpl
        val colors = HomeWidgets.themeColors(session)
        val text = if (kind == 8) {
            val t = subject as TransferProgress
            (progressFraction(t.downloadedBytes(), t.assignedBytes()) * 100).toInt().toString() + "%"
        } else {
            when (subject as NavItem) {
                NavItem.HOME -> "Home"
                NavItem.RELAY -> "Relay"
                NavItem.NETWORK -> "Network"
                NavItem.MORE -> "More"
            }
        }
        val style = (session.consume(TypographyLocal.LOCAL) as TypeScale).caption
        TextViews.text(text, null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 1, 0, style, session, 0, 0, 0)
        return Unit
    }
}

// A tab's icon (kind 15).
class IconLambda(private val kind: Int, private val icon: q90, private val tab: NavItem) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        IconKt.icon(0, 0, 0L, composer as ComposerImpl, icon as VectorImage, null, null)
        return Unit
    }
}

// Clicks by kind: 17 selects a tab (onSelect, tab); 19 deletes a stored entry's spool files and its row (entry, list state).
class ActionLambda(private val kind: Int, private val a: Any?, private val b: Any?) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (kind == 17) {
            (a as Function1<Any?, Any?>).invoke(b)
        } else {
            val state = b as ListState
            val list = state.value as ResumeList?
            if (list != null) {
                AppContainer.relayManager.transferQueue.deleteStored((a as ResumeEntry).downloadId)
                state.value = ResumeList(list.items - a)
            }
        }
    }
}

// Data stored on the phone for resuming downloads, listed on the stored-data card.
enum class LeaseState { ACTIVE, PENDING, INTERRUPTED, STALE, ORPHANED }

data class ResumeEntry(
    @JvmField val label: String, @JvmField val leaseState: LeaseState, @JvmField val totalBytes: Long,
    @JvmField val readyChunks: Int, @JvmField val partialChunks: Int, @JvmField val lastModified: Long, @JvmField val downloadId: String)

data class ResumeList(@JvmField val items: List<ResumeEntry>)

class ListState(initial: ResumeList?) : lp0 by StateCell(initial)

// Kotlin's when-mapping for the route row: CELLULAR 1, WIFI 2, anything else 0.
object RouteSwitchMap {
    @JvmField val routeCases = IntArray(NetworkType.values().size).also {
        it[NetworkType.CELLULAR.ordinal] = 1
        it[NetworkType.WIFI.ordinal] = 2
    }
}
