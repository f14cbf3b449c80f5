package unnamed

import android.view.View
import androidx.compose.ui.platform.LocalView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// UI-side view of the stores RivetApp built in AppContainer: the same objects, not copies.
object AppStores {
    @JvmStatic
    fun transfers(): RelayManager = AppContainer.relayManager

    @JvmStatic
    fun account(): AuthClient = AppContainer.auth()

    @JvmStatic
    fun relay(): RelayManager = AppContainer.relayManager

    @JvmStatic
    fun usb(): RelayManager = AppContainer.relayManager
}

// What the home screen's controls ask for.
interface HomeActions {
    fun openSettings()

    fun openTransfers()

    fun openUsb()

    fun openDownloads()

    fun openStorage()

    fun signIn()

    fun openRelay()
}

// A home-screen click, by id: 2 USB card, 3 active downloads, 4 header icon, 5 storage, 6 sign-in button,
// 7 transfer card, 9 relay card (sign in first when there is no account).
class HomeAction(private val actions: HomeActions, private val id: Int, private val account: StateCell?) : Function0<Unit> {
    constructor(actions: HomeActions, id: Int) : this(actions, id, null)

    constructor(id: Int, actions: HomeActions, account: StateCell) : this(actions, id, account)

    override fun invoke() {
        when (id) {
            2 -> actions.openUsb()
            3 -> actions.openDownloads()
            4 -> actions.openSettings()
            5 -> actions.openStorage()
            6 -> actions.signIn()
            7 -> actions.openTransfers()
            9 -> if (account!!.value == null) actions.signIn() else actions.openRelay()
        }
    }
}

typealias PairedAction = HomeAction

// Fills the storage card: free space on the phone and what the relay spool holds.
class HomeRefreshEffect(private val summary: StateCell) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val free = withContext(Dispatchers.IO) { AppContainer.app.filesDir.usableSpace }
        summary.value = formatBytes(free) + " free \u00b7 " + formatBytes(AppStores.relay().state.value.diskUsedBytes) + " spooled"
    }
}

class HomeScreenRestart(private val actions: HomeActions, private val changed: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, ignored: Any?): Any? {
        HomeScreen(actions, session as ComposeSession, changed or 1)
        return Unit
    }
}

// The header icon button's content.
class IconContent(private val colors: AppColors) : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, changed: Any?): Any? {
        IconKt.icon(0, 0, colors.textPrimary, session as ComposeSession, HomeWidgets.settingsIcon, null, "Settings")
        return Unit
    }
}

// Status cards: 3 transfers, 1 relay, 2 USB; each reads its observed DownloadState.
class CardContent(private val id: Int, private val state: StateCell, private val colors: AppColors) : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, changed: Any?): Any? {
        val s = session as ComposeSession
        val relay = state.value as DownloadState
        when (id) {
            3 -> {
                HomeWidgets.label("Transfers", colors.textPrimary, true, s)
                HomeWidgets.label(formatBytes(relay.totalBytes) + " relayed \u00b7 " + formatBitrate(relay.mobileBytesPerSecond), colors.textSecondary, false, s)
            }
            1 -> {
                HomeWidgets.label("Relay", colors.textPrimary, true, s)
                HomeWidgets.label(if (relay.enabled) "On" else "Off", colors.textSecondary, false, s)
            }
            else -> {
                HomeWidgets.label("USB", colors.textPrimary, true, s)
                HomeWidgets.label(getUsbConnectionHint(relay.usb, relay.pc?.name) ?: "", colors.textSecondary, false, s)
            }
        }
        return Unit
    }
}

// Section cards: 0 active downloads, 2 recent activity (both from DownloadState), or storage (the summary).
class SectionContent private constructor(
    private val id: Int,
    private val state: StateCell?,
    private val colors: AppColors,
    private val summary: StateCell?,
) : Function2<Any?, Any?, Any?> {
    constructor(id: Int, state: StateCell, colors: AppColors) : this(id, state, colors, null)

    constructor(colors: AppColors, summary: StateCell) : this(1, null, colors, summary)

    override fun invoke(session: Any?, changed: Any?): Any? {
        val s = session as ComposeSession
        when (id) {
            0 -> for (t in (state!!.value as DownloadState).transfers) {
                val percent = (progressFraction(t.downloadedBytes(), t.size) * 100).toInt()
                HomeWidgets.label(t.fileName + " \u00b7 " + percent + "% of " + formatBytes(t.size), colors.textPrimary, false, s)
            }
            1 -> HomeWidgets.label(summary!!.value as String? ?: "Checking storage\u2026", colors.textPrimary, false, s)
            else -> {
                val events = (state!!.value as DownloadState).events
                if (events.isEmpty()) {
                    HomeWidgets.label("No recent activity", colors.textSecondary, false, s)
                }
                for (e in events.take(5)) {
                    HomeWidgets.label(formatTimestamp(e.timeMillis) + "  " + e.message, colors.textPrimary, false, s)
                }
            }
        }
        return Unit
    }
}

// Theme colours, packed as in Compose (ARGB in the high 32 bits).
class AppColors(
    @JvmField val textPrimary: Long,
    @JvmField val textSecondary: Long,
    @JvmField val surface: Long,
    @JvmField val accent: Long,
    @JvmField val onAccent: Long,
) {
    @JvmField val success = 0xFF1E8E3EL shl 32
    @JvmField val warning = 0xFFB06000L shl 32
    @JvmField val highlightContainer = 0xFFD2E3FCL shl 32
    @JvmField val mutedFill = 0xFFDADCE0L shl 32

    // The relay screen's name for the muted colour of a pending step.
    @JvmField val pending = mutedFill

    // The transfer screens' names for the same colours.
    @JvmField val primaryText = textPrimary
    @JvmField val secondaryText = textSecondary
    @JvmField val accentColor = accent
    @JvmField val successColor = success
    @JvmField val warningColor = warning
    @JvmField val highlightContent = accent

    // The network and settings cards' names: primary and secondary text, muted for labels.
    @JvmField val primary = textPrimary
    @JvmField val secondary = textSecondary
    @JvmField val muted = 0xFF80868BL shl 32

    // Onboarding's names: muted text, outlines and dots, errors, the step badges.
    @JvmField val textMuted = muted
    @JvmField val outline = mutedFill
    @JvmField val error = 0xFFD93025L shl 32
    @JvmField val surfaceVariant = surface
}

// The app's own widgets as the home screen calls them; mask bit i set means argument i takes its default.
object HomeWidgets {
    private val colors = AppColors(0xFF1C1B1FL shl 32, 0xFF5F6368L shl 32, 0xFFF1F3F4L shl 32, 0xFF1A73E8L shl 32, 0xFFFFFFFFL shl 32)
    @JvmField val settingsIcon = VectorImage("Outlined.Settings", 24f, 24f, emptyList())

    @JvmStatic
    fun themeColors(session: ComposeSession): AppColors = colors

    // A column node holding the given content.
    fun column(session: ComposeSession, modifier: Modifier, content: () -> Unit) {
        session.startReusableNode()
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        Updaters.set(session, ColumnLayouts.columnPolicy(CoreOps.topArrangement, StaticRefs.startAlignment, session, 0), NodeOps.setPolicy)
        Updaters.set(session, modifier, NodeOps.setModifier)
        content()
        session.end(true)
    }

    fun label(text: String, color: Long, title: Boolean, session: ComposeSession) {
        val type = session.consume(TypographyLocal.LOCAL) as TypeScale
        TextViews.text(text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, if (title) type.title else type.caption, session, 0, 0, 0)
    }

    @JvmStatic
    fun card(modifier: Modifier?, onClick: Function0<*>?, elevation: Float, content: ComposableContent, session: ComposeSession, changed: Int, defaults: Int) {
        val base = SizeModifiers.fillWidth(if ((defaults and 1) != 0 || modifier == null) ModifierRoot.INSTANCE else modifier, 1f)
            .then(BackgroundElement(colors.surface, null))
        val clickable = if ((defaults and 2) == 0 && onClick != null) base.then(ClickableElement(true, onClick)) else base
        column(session, SupportOps.paddingSymmetric(clickable, 16f, 12f, 0)) {
            content.invoke(session, 0)
        }
    }

    @JvmStatic
    fun sectionTitle(text: String, modifier: Modifier?, session: ComposeSession, changed: Int) {
        val padded = SupportOps.paddingEdges(modifier ?: ModifierRoot.INSTANCE, 4f, 20f, 0f, 8f, 0)
        val style = (session.consume(TypographyLocal.LOCAL) as TypeScale).caption
        TextViews.text(text, padded, colors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, style, session, 0, 0, 0)
    }

    // enabled defaults to true; the home screen leaves the other three flags at their defaults and they change nothing here.
    @JvmStatic
    fun wideButton(
        text: String,
        onClick: Function0<*>,
        modifier: Modifier,
        enabled: Boolean,
        flag2: Boolean,
        secondary: Boolean,
        flag4: Boolean,
        icon: VectorImage?,
        session: ComposeSession,
        changed: Int,
        defaults: Int,
    ) {
        val isEnabled = (defaults and 8) != 0 || enabled
        // Disabled shows muted, as Compose does: text at 38 % and fill at 12 % of the text colour.
        val content = if (isEnabled) colors.onAccent else nk.b(0.38f, colors.textPrimary)
        val buttonModifier = SupportOps.paddingSymmetric(
            modifier.then(BackgroundElement(if (isEnabled) colors.accent else nk.b(0.12f, colors.textPrimary), null)).then(ClickableElement(isEnabled, onClick)), 16f, 12f, 0
        )
        session.startReusableNode()
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        Updaters.set(session, RowLayouts.rowPolicy(SpacedArrangement(8f, true, StaticRefs.startAlignment), StaticRefs.centerVertically, session, 0), NodeOps.setPolicy)
        Updaters.set(session, buttonModifier, NodeOps.setModifier)
        if (icon != null) {
            IconKt.icon(0, 0, content, session, icon, null, null)
        }
        TextViews.text(text, null, content, 0L, 0L, null, 0L, 0, false, 0, 0, null, session, 0, 0, 0)
        session.end(true)
    }
}

// The main screens after onboarding, with the bottom-bar tab each one selects (More is settings).
enum class AppScreen(@JvmField val tab: NavItem?) {
    HOME(NavItem.HOME), RELAY(NavItem.RELAY), DOWNLOADS(null), NETWORK(NavItem.NETWORK), SETTINGS(NavItem.MORE), SIGN_IN(null)
}

// Where the relay screen sends the user when relay cannot be enabled.
enum class AuthAction { SIGN_IN, PREMIUM }

// What the relay and download-worker screens call: back to home, sign-in or Premium, the worker screen.
class ScreenActions(
    @JvmField val onBack: Function0<Unit>,
    @JvmField val navigate: Function1<Any?, Unit>,
    @JvmField val openWorker: Function0<Unit>,
)

// The current main screen, a state remembered by the navigation root; home's actions and the screens' callbacks move it.
class HomeNavigation(@JvmField val screen: StateCell) : HomeActions {
    @JvmField val back = NavigateAction(this, AppScreen.HOME)
    @JvmField val screenActions = ScreenActions(back, NavigateAction(this, null), NavigateAction(this, AppScreen.DOWNLOADS))

    fun show(target: AppScreen) {
        screen.value = target
    }

    override fun openSettings() = show(AppScreen.SETTINGS)

    override fun openTransfers() = show(AppScreen.DOWNLOADS)

    override fun openUsb() = show(AppScreen.NETWORK)

    override fun openDownloads() = show(AppScreen.DOWNLOADS)

    override fun openStorage() = show(AppScreen.SETTINGS)

    override fun signIn() = show(AppScreen.SIGN_IN)

    override fun openRelay() = show(AppScreen.RELAY)
}

// Shows a screen: the given one, or (target null) the one an AuthAction names: sign-in, or Premium on the settings screen.
class NavigateAction(private val navigation: HomeNavigation, private val target: AppScreen?) : Function0<Unit>, Function1<Any?, Unit> {
    override fun invoke() = navigation.show(target!!)

    override fun invoke(action: Any?) = navigation.show(if (action == AuthAction.SIGN_IN) AppScreen.SIGN_IN else AppScreen.SETTINGS)
}

// The navigation root's content. onboardingDone is read live from AppContainer.settings' state (OnboardingFlag sets it).
class MainContent : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, changed: Any?): Any? {
        val s = session as ComposeSession
        val settings = StateOps.collectState(AppContainer.settings().state, s)
        if (!(settings.value as AppSettings).onboardingDone) {
            s.startReplaceGroup(-1201)
            OnboardingScreens.OnboardingHost(OnboardingFinish(), s, 0)
            s.end(false)
            return Unit
        }
        s.startReplaceGroup(-1202)
        var remembered = s.rememberedValue()
        if (remembered === ComposeSlots.EMPTY) {
            remembered = HomeNavigation(StateCell(AppScreen.HOME))
            s.updateRememberedValue(remembered)
        }
        val navigation = remembered as HomeNavigation
        // A PC's pairing request takes the screen until it is answered.
        val prompt = StateOps.collectState(AppContainer.relayManager.pairingRequest, s).value as PairingPrompt?
        if (prompt != null) {
            s.startReplaceGroup(-1220)
            ScreenParts.PairingPromptScreen(prompt, s)
            s.end(false)
            s.end(false)
            return Unit
        }
        val screen = navigation.screen.value as AppScreen
        val colors = HomeWidgets.themeColors(s)
        HomeWidgets.column(s, SizeModifiers.fillMaxSize) {
            HomeWidgets.column(s, WeightElement(1f, true)) {
                // One group per screen, so each screen keeps its own remembered state.
                s.startReplaceGroup(-1210 - screen.ordinal)
                when (screen) {
                    AppScreen.HOME -> HomeScreen(navigation, s, 0)
                    AppScreen.RELAY -> RelayScreenKt.RelayScreen(navigation.screenActions, s, 0)
                    AppScreen.DOWNLOADS -> RelayScreenKt.DownloadWorkerScreen(navigation.screenActions, s, 0)
                    AppScreen.NETWORK -> ScreenParts.NetworkScreen(navigation, s)
                    AppScreen.SETTINGS -> ScreenParts.SettingsScreen(navigation, s)
                    AppScreen.SIGN_IN -> ScreenParts.frame("Sign in", navigation.back, s) { OnboardingScreens.AuthScreen(navigation.back, null, s, 0, 2) }
                }
                s.end(false)
            }
            // The bottom bar: a tab shows its screen.
            val onSelect: (Any?) -> Unit = { tab -> navigation.show(AppScreen.values().first { it.tab == tab }) }
            RivetScreens.row(s, SizeModifiers.fillWidth(BackgroundElement(colors.surface, null), 1f), 0f) {
                ComposeHelpers.composableLambda(-1230, TransferScreenLambda(screen.tab, onSelect, colors), s).invoke(s, 0)
            }
        }
        s.end(false)
        return Unit
    }
}

// Stores onboardingDone in AppContainer.settings' state and in prefs "rivet_settings".
object OnboardingFlag {
    fun set(done: Boolean) {
        val store = AppContainer.settings()
        store.mutableState.value = store.current().copy(onboardingDone = done)
        AppContainer.app.getSharedPreferences("rivet_settings", 0).edit().putBoolean("onboardingDone", done).apply()
    }
}

// Finishing onboarding stores onboardingDone = true; the root then shows home.
class OnboardingFinish : Function0<Unit> {
    override fun invoke() = OnboardingFlag.set(true)
}

// The network and settings screens, framed by the root: a back link and a title, then their owners' cards.
object ScreenParts {
    // A scrolling column: "Back" link (when onBack is set), the title, then the content.
    fun frame(title: String, onBack: Function0<Unit>?, session: ComposeSession, content: () -> Unit) {
        val colors = HomeWidgets.themeColors(session)
        val modifier = SupportOps.paddingSymmetric(SizeModifiers.fillMaxSize.verticalScrollable(session.rememberScope()), 16f, 0f, 2)
        HomeWidgets.column(session, modifier) {
            if (onBack != null) {
                val back = SupportOps.paddingSymmetric(ModifierRoot.INSTANCE.then(ClickableElement(true, onBack)), 4f, 12f, 0)
                TextViews.text("Back", back, colors.accent, 0L, 0L, null, 0L, 0, false, 0, 0, null, session, 0, 0, 0)
            }
            HomeWidgets.label(title, colors.textPrimary, true, session)
            content()
        }
    }

    fun NetworkScreen(navigation: HomeNavigation, session: ComposeSession) = frame("Network", navigation.back, session) {
        NetworkScreens.NetworkCards(session)
        RivetScreens.sectionLabel("Paired PCs", null, session, 6)
        RivetScreens.card(null, null, 0f, ComposeHelpers.composableLambda(-1302, SwitchingLambda(0, StateOps.collectState(AppContainer.auth().pairings, session), AppContainer.scope), session), session, 3072, 7)
    }

    // The PC's name and the six-digit code to compare with the PC's screen; Accept or Decline answers the request.
    fun PairingPromptScreen(prompt: PairingPrompt, session: ComposeSession) = frame("Pair with ${prompt.pcName}?", null, session) {
        val colors = HomeWidgets.themeColors(session)
        HomeWidgets.label(getUsbConnectionHint(UsbPhase.PAIRING, null)!!, colors.textSecondary, false, session)
        HomeWidgets.label(prompt.sas, colors.textPrimary, true, session)
        HomeWidgets.wideButton("Accept", { prompt.decision.complete(true) }, ModifierRoot.INSTANCE, true, false, false, false, null, session, 0, 0)
        HomeWidgets.wideButton("Decline", { prompt.decision.complete(false) }, ModifierRoot.INSTANCE, true, false, false, false, null, session, 0, 0)
    }

    fun SettingsScreen(navigation: HomeNavigation, session: ComposeSession) = frame("Settings", navigation.back, session) {
        NetworkScreens.SettingsCards(session)
        RivetScreens.sectionLabel("Background", null, session, 6)
        RivetScreens.card(null, null, 0f, ComposeHelpers.composableLambda(-1301, SwitchingLambda((session.consume(LocalView) as View).context, StateOps.collectState(AppContainer.settings().state, session)), session), session, 3072, 7)
        // What the spool holds, read when the screen opens.
        RivetScreens.sectionLabel("Storage", null, session, 6)
        var stored = session.rememberedValue()
        if (stored === ComposeSlots.EMPTY) {
            val relay = AppContainer.relayManager
            stored = ListState(relay.transferQueue.storedData(relay.state.value.status == TransferStatus.ACTIVE))
            session.updateRememberedValue(stored)
        }
        val list = stored as ListState
        RivetScreens.card(null, null, 0f, ComposeHelpers.composableLambda(-1303, TransferScreenLambda(list.value, HomeWidgets.themeColors(session), list, 3), session), session, 3072, 7)
    }
}
