/*
 * Low-level relay-screen widgets that emit nodes directly into a ComposeSession. Every layout
 * widget follows the same sequence: startReusableNode; then createNode on the first composition or
 * useNode afterwards; then Updaters.set for the layout policy and the modifier; then the children;
 * then end(true). The start and end calls stay paired, so that each node's children are emitted
 * between them. Colours come from HomeWidgets.themeColors on each call, and the defaults bit masks
 * choose a theme fallback over a passed value. Card, section label and action button forward to
 * HomeWidgets with their arguments unchanged or defaulted.
 */
package unnamed

import android.widget.Switch
import java.text.DateFormat
import java.util.Date

// State of one activation step on the relay screen.
enum class StepStatus { PENDING, ACTIVE, DONE, FAILED }

// The relay screens' shared widgets; card, section label, button and theme are HomeWidgets'.
object RivetScreens {
    /**
     * The cast throws ClassCastException for any ComposeContext that is not a ComposeSession;
     * every widget below that takes a ComposeContext makes the same cast.
     */
    @JvmStatic
    fun currentAppTheme(session: ComposeContext): AppColors = HomeWidgets.themeColors(session as ComposeSession)

    // The network and settings cards' widgets (composer as lo or TreeComposer: any ComposeContext).
    private val switchNode = NodeConstructor { Switch(it) }

    /**
     * The layout policy is set before the modifier, and content runs between node creation or
     * reuse and end, so whatever it emits becomes this row's children, spaced by spacing and
     * centred vertically.
     */
    fun row(session: ComposeSession, modifier: Modifier, spacing: Float, content: () -> Unit) {
        session.startReusableNode()
        // A new node is made only while inserting; later compositions reuse the node already in
        // that slot, so views such as the Switch in SwitchRow keep their identity.
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        Updaters.set(session, RowLayouts.rowPolicy(SpacedArrangement(spacing, true, null), StaticRefs.centerVertically, session, 0), NodeOps.setPolicy)
        Updaters.set(session, modifier, NodeOps.setModifier)
        content()
        session.end(true)
    }

    /**
     * Passes only the text, modifier, colour and style through; every other TextViews argument is
     * zero or null.
     */
    private fun text(text: String, modifier: Modifier?, color: Long, style: Any?, session: ComposeSession) =
        TextViews.text(text, modifier, color, 0L, 0L, null, 0L, 0, false, 0, 0, style, session, 0, 0, 0)

    // The USB link: a dot and the phase's name, green once connected.
    @JvmStatic
    fun ConnectionIndicator(phase: UsbPhase, modifier: Modifier?, composer: ComposeContext, changed: Int) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        // CONNECTED is the only green phase and NO_USB the only muted one; cable-only, file
        // transfer and pairing all show the warning colour.
        val color = when (phase) {
            UsbPhase.CONNECTED -> colors.success
            UsbPhase.NO_USB -> colors.muted
            else -> colors.warning
        }
        // As an expression over the enum with no else branch, this when must cover every UsbPhase,
        // so adding a phase fails to compile until it gets a label.
        val label = when (phase) {
            UsbPhase.NO_USB -> "No USB connection"
            UsbPhase.CABLE_ONLY -> "Charging only"
            UsbPhase.FILE_TRANSFER -> "File transfer"
            UsbPhase.PAIRING -> "Pairing"
            UsbPhase.CONNECTED -> "Connected"
        }
        row(session, modifier ?: ModifierRoot.INSTANCE, 8f) {
            // A 10 by 10 icon tinted with the phase colour forms the dot, followed by the label in
            // the same colour.
            IconKt.icon(0, 0, color, session, null, SizeModifiers.size(ModifierRoot.INSTANCE, 10f, 10f), null)
            text(label, null, color, null, session)
        }
    }

    // Label left, value right; defaults bit 2 (value 4): textPrimary value, bit 3 (8): no icon.
    @JvmStatic
    fun InfoRow(label: String, value: String, color: Long, icon: q90?, composer: ComposeContext, changed: Int, defaults: Int) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        val modifier = SupportOps.paddingSymmetric(SizeModifiers.fillWidth(ModifierRoot.INSTANCE, 1f), 0f, 4f, 1)
        row(session, modifier, 8f) {
            // defaults 8 hides the icon even when one is passed; with bit 3 clear, a null icon
            // also shows none.
            if ((defaults and 8) == 0 && icon != null) {
                IconKt.icon(0, 0, colors.textSecondary, session, icon as VectorImage, SizeModifiers.size(ModifierRoot.INSTANCE, 18f, 18f), null)
            }
            // The label takes weight 1, which pushes the value to the row's right edge.
            text(label, WeightElement(1f, true), colors.textSecondary, null, session)
            // A non-zero color with defaults 0 is used as given; defaults 4, or color 0, gives
            // textPrimary instead.
            text(value, null, if ((defaults and 4) != 0 || color == 0L) colors.textPrimary else color, null, session)
        }
    }

    // A status label in its colour; busy (pulsing in Compose) stays plain.
    @JvmStatic
    fun StatusPill(label: String, background: Long, color: nk, busy: Boolean, composer: ComposeContext, changed: Int, defaults: Int) {
        val session = composer as ComposeSession
        // Bit 1 of defaults (value 2) replaces background with the theme surface; busy is not read
        // here, so a busy pill looks like any other.
        val fill = if ((defaults and 2) != 0) HomeWidgets.themeColors(session).surface else background
        text(label, SupportOps.paddingSymmetric(ModifierRoot.INSTANCE.then(BackgroundElement(fill, null)), 10f, 4f, 0), color.a, null, session)
    }

    @JvmStatic
    fun StatTile(label: String, value: String, modifier: Modifier?, composer: ComposeContext, changed: Int) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        HomeWidgets.column(session, modifier ?: ModifierRoot.INSTANCE) {
            // The muted label, in caption style, sits above the value in a column.
            text(label, null, colors.muted, (session.consume(TypographyLocal.LOCAL) as TypeScale).caption, session)
            text(value, null, colors.textPrimary, null, session)
        }
    }

    // A large figure; colour 0 is textPrimary.
    @JvmStatic
    fun BigValue(value: String, style: so1?, color: Long, modifier: Modifier?, composer: ComposeContext, changed: Int) {
        val session = composer as ComposeSession
        text(value, modifier, if (color == 0L) HomeWidgets.themeColors(session).textPrimary else color, style, session)
    }

    // Title and subtitle, and a switch that reports the new value to onChange.
    @JvmStatic
    fun SwitchRow(title: String, subtitle: String, checked: Boolean, onChange: Function1<Any?, *>, composer: ComposeContext, changed: Int) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        row(session, SupportOps.paddingSymmetric(SizeModifiers.fillWidth(ModifierRoot.INSTANCE, 1f), 0f, 6f, 1), 12f) {
            // The text column takes weight 1, so the switch sits at the row's end.
            HomeWidgets.column(session, WeightElement(1f, true)) {
                text(title, null, colors.textPrimary, null, session)
                text(subtitle, null, colors.textSecondary, (session.consume(TypographyLocal.LOCAL) as TypeScale).caption, session)
            }
            session.startReusableNode()
            // The first composition builds an Android Switch through switchNode, and later ones
            // reuse it, so the same view gets the listener updates below.
            if (session.inserting) session.createNode(switchNode) else session.useNode()
            Updaters.set(session, ModifierRoot.INSTANCE, NodeOps.setModifier)
            val toggle = session.currentNode as Switch
            // The listener is removed before isChecked is set, so the programmatic update does not
            // call onChange; it is attached again afterwards, so only user toggles report, each
            // with the new Boolean.
            toggle.setOnCheckedChangeListener(null)
            toggle.isChecked = checked
            toggle.setOnCheckedChangeListener { _, value -> onChange.invoke(value) }
            session.end(true)
        }
    }

    // An empty list: icon, title and explanation, centred.
    @JvmStatic
    fun EmptyHint(icon: VectorImage, title: String, body: String, composer: ComposeContext, changed: Int) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        session.startReusableNode()
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        // Same node steps as row, but with a column policy: icon, title and body are stacked with
        // 6 spacing and top alignment inside a full-width padded area.
        Updaters.set(session, ColumnLayouts.columnPolicy(SpacedArrangement(6f, false, null), StaticRefs.topAlignment, session, 0), NodeOps.setPolicy)
        Updaters.set(session, SupportOps.paddingSymmetric(SizeModifiers.fillWidth(ModifierRoot.INSTANCE, 1f), 16f, 24f, 0), NodeOps.setModifier)
        IconKt.icon(0, 0, colors.textSecondary, session, icon, SizeModifiers.size(ModifierRoot.INSTANCE, 48f, 48f), null)
        text(title, null, colors.textPrimary, null, session)
        text(body, null, colors.textSecondary, (session.consume(TypographyLocal.LOCAL) as TypeScale).caption, session)
        session.end(true)
    }

    // A paired PC: its name and pairing date, and a "Revoke" action.
    @JvmStatic
    fun PairedPcRow(pc: PairedPc, onRevoke: Function0<*>, composer: ComposeContext, changed: Int) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        row(session, SupportOps.paddingSymmetric(SizeModifiers.fillWidth(ModifierRoot.INSTANCE, 1f), 0f, 6f, 1), 12f) {
            HomeWidgets.column(session, WeightElement(1f, true)) {
                text(pc.pcName, null, colors.textPrimary, null, session)
                // createdAt is handed to Date as milliseconds since the epoch and formatted in the
                // device locale's medium date style.
                text("Paired " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(pc.createdAt)), null, colors.textSecondary,
                    (session.consume(TypographyLocal.LOCAL) as TypeScale).caption, session)
            }
            // Only the Revoke text is clickable; tapping it calls onRevoke.
            text("Revoke", SupportOps.paddingSymmetric(ModifierRoot.INSTANCE.then(ClickableElement(true, onRevoke)), 8f, 8f, 0), colors.accent, null, session)
        }
    }

    // A clickable row: icon, title and subtitle.
    @JvmStatic
    fun ClickableRowWithIcon(title: String, subtitle: String, icon: VectorImage, onClick: Function0<*>, composer: ComposeContext, changed: Int) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        // The clickable element is chained onto the full-width modifier before the padding, so the
        // tap target spans the whole row width.
        val modifier = SupportOps.paddingSymmetric(SizeModifiers.fillWidth(ModifierRoot.INSTANCE, 1f).then(ClickableElement(true, onClick)), 0f, 6f, 1)
        row(session, modifier, 12f) {
            IconKt.icon(0, 0, colors.textSecondary, session, icon, SizeModifiers.size(ModifierRoot.INSTANCE, 24f, 24f), null)
            HomeWidgets.column(session, WeightElement(1f, true)) {
                text(title, null, colors.textPrimary, null, session)
                text(subtitle, null, colors.textSecondary, (session.consume(TypographyLocal.LOCAL) as TypeScale).caption, session)
            }
        }
    }

    /**
     * Passes every argument to HomeWidgets.card unchanged, including a null modifier.
     */
    @JvmStatic
    fun card(modifier: Modifier?, onClick: Function0<*>?, elevation: Float, content: ComposableContent, session: ComposeSession, changed: Int, defaults: Int) =
        HomeWidgets.card(modifier, onClick, elevation, content, session, changed, defaults)

    @JvmStatic
    fun sectionLabel(text: String, modifier: Modifier?, session: ComposeSession, changed: Int) = HomeWidgets.sectionTitle(text, modifier, session, changed)

    /**
     * A null modifier becomes ModifierRoot.INSTANCE here; the flags and the icon go to
     * HomeWidgets.wideButton as given.
     */
    @JvmStatic
    fun actionButton(text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, flag2: Boolean, secondary: Boolean, flag4: Boolean, icon: VectorImage?,
                     session: ComposeSession, changed: Int, defaults: Int) =
        HomeWidgets.wideButton(text, onClick, modifier ?: ModifierRoot.INSTANCE, enabled, flag2, secondary, flag4, icon, session, changed, defaults)

    /**
     * The cast throws if modifier is not a Modifier; the background is filled in the given shape.
     */
    @JvmStatic
    fun background(modifier: UiModifier, color: Long, shape: ShapeSpec): Modifier = (modifier as Modifier).then(BackgroundElement(color, shape))

    // A screen title, with a "Back" link above it when onBack is given.
    @JvmStatic
    fun SectionHeader(title: String, onBack: Function0<*>?, trailing: Any?, session: ComposeSession, changed: Int, defaults: Int) {
        val colors = HomeWidgets.themeColors(session)
        if (onBack != null) {
            val back = SupportOps.paddingSymmetric(ModifierRoot.INSTANCE.then(ClickableElement(true, onBack)), 4f, 12f, 0)
            TextViews.text("Back", back, colors.accent, 0L, 0L, null, 0L, 0, false, 0, 0, null, session, 0, 0, 0)
        }
        // The title uses the theme's title typography, read from TypographyLocal on each call.
        val style = (session.consume(TypographyLocal.LOCAL) as TypeScale).title
        TextViews.text(title, SupportOps.paddingSymmetric(ModifierRoot.INSTANCE, 4f, 16f, 0), colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, style, session, 0, 0, 0)
    }

    // A notice row: icon and text in the colour (defaults bit 1: textSecondary), full width, top-aligned.
    @JvmStatic
    fun notice(changed: Int, defaults: Int, color: Long, composer: ComposeContext, icon: VectorImage?, modifier: Modifier?, text: String) {
        val session = composer as ComposeSession
        val colors = HomeWidgets.themeColors(session)
        // defaults 10 sets bits 1 and 3, so the icon is tinted textSecondary and the passed
        // modifier is replaced by ModifierRoot.INSTANCE; a null modifier falls back the same way.
        val tint = if ((defaults and 2) != 0) colors.textSecondary else color
        val base = if ((defaults and 8) != 0 || modifier == null) ModifierRoot.INSTANCE else modifier
        session.startReusableNode()
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        // Top alignment keeps the icon level with the first line when the text wraps, and the
        // text's weight 1 lets it fill the width left beside the icon.
        Updaters.set(session, RowLayouts.rowPolicy(SpacedArrangement(10f, true, null), StaticRefs.topAlignment, session, 0), NodeOps.setPolicy)
        Updaters.set(session, SupportOps.paddingSymmetric(SizeModifiers.fillWidth(base, 1f).then(BackgroundElement(colors.surface, null)), 12f, 10f, 0), NodeOps.setModifier)
        IconKt.icon(0, 0, tint, session, icon, SizeModifiers.size(ModifierRoot.INSTANCE, 20f, 20f), null)
        TextViews.text(text, WeightElement(1f, true), colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, null, session, 0, 0, 0)
        session.end(true)
    }
}

// The download-worker card while no work is assigned.
class EmptyWorkerContent : Function2<Any?, Any?, Any?> {
    /**
     * Two fixed labels: the heading in textPrimary and the explanation in textSecondary.
     */
    override fun invoke(session: Any?, changed: Any?): Any? {
        val s = session as ComposeSession
        val colors = HomeWidgets.themeColors(s)
        HomeWidgets.label("No downloads assigned", colors.textPrimary, true, s)
        HomeWidgets.label("When your PC assigns parts of a download to this phone, they show up here.", colors.textSecondary, false, s)
        return Unit
    }
}
