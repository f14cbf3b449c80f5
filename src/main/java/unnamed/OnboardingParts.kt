package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

// One welcome-pager page.
data class OnboardingPage(@JvmField val icon: ImageVector, @JvmField val title: String, @JvmField val body: String)

// The service locator as onboarding reads it: the app's one auth client (its currentUser is the session).
object AppServices {
    @JvmStatic
    fun get(): AuthClient = AppContainer.auth()
}

object AuthConfig {
    // Accounts work whenever a backend base URL is set (the setting defaults to the RIVET backend).
    @JvmStatic
    fun isConfigured(): Boolean = AppContainer.backendUrl().isNotEmpty()
}

// A text field's label or supporting text.
class FieldLabel(private val text: String) : ComposableSlot {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as ComposerImpl
        val style = (c.consume(TypographyLocals.localTypography) as AppTypography).caption
        TextViews.text(text, null, AppWidgets.currentColors(c).textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, style, c, 0, 0, 0)
        return Unit
    }
}

object AuthFieldSlots {
    @JvmField val emailLabel: ComposableSlot = FieldLabel("Email")
    @JvmField val passwordLabel: ComposableSlot = FieldLabel("Password")
    @JvmField val passwordHint: ComposableSlot = FieldLabel("At least 8 characters")
}

object GlobeIconCache {
    @JvmField var icon: ImageVector? = null
}

object PairingIcons {
    private val usb = VectorImage("Outlined.Usb", 24f, 24f, emptyList())

    @JvmStatic
    fun usbIcon(): ImageVector = usb
}

// The app's widgets as onboarding calls them (the home screen's, see HomeWidgets); mask bit i set: argument i takes its default.
object AppWidgets {
    @JvmStatic
    fun currentColors(composer: ComposerImpl): AppColors = HomeWidgets.themeColors(composer)

    // While loading the button is disabled.
    @JvmStatic
    fun PrimaryButton(text: String, onClick: Function0<*>, modifier: Modifier, enabled: Boolean, loading: Boolean, secondary: Boolean, flag: Boolean,
                      icon: ImageVector?, composer: ComposerImpl, changed: Int, defaults: Int) =
        HomeWidgets.wideButton(text, onClick, modifier, enabled && !loading, loading, secondary, flag, icon as VectorImage?, composer, changed,
            if (loading) defaults and 8.inv() else defaults)

    // A card with an optional icon and the text; the colour defaults (bit 1) to the primary text colour.
    @JvmStatic
    fun NoticeCard(changed: Int, defaults: Int, color: Long, composer: ComposerImpl, icon: ImageVector?, modifier: Modifier?, text: String) {
        val colors = currentColors(composer)
        val content = NoticeContent(text, if ((defaults and 2) != 0 || color == 0L) colors.textPrimary else color, icon as VectorImage?)
        HomeWidgets.card(modifier, null, 0f, SupportOps.rememberLambda(-1490017, content, composer), composer, 3072, if (modifier == null) 3 else 2)
    }

    // A caption; the colour defaults (bit 1) to the secondary text colour.
    @JvmStatic
    fun SmallLabel(text: String, color: Long, modifier: Modifier?, flag: Boolean, composer: ComposerImpl, changed: Int, defaults: Int) {
        val style = (composer.consume(TypographyLocals.localTypography) as AppTypography).caption
        val textColor = if ((defaults and 2) != 0 || color == 0L) currentColors(composer).textSecondary else color
        TextViews.text(text, modifier, textColor, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 0)
    }

    @JvmStatic
    fun background(modifier: Modifier, color: Long, shape: ShapeSpec?): Modifier = modifier.then(BackgroundElement(color, shape))
}

class NoticeContent(private val text: String, private val color: Long, private val icon: VectorImage?) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as ComposerImpl
        if (icon != null) {
            IconKt.icon(0, 0, color, c, icon, SizeModifiers.size(ModifierRoot.INSTANCE, 20f), null)
        }
        HomeWidgets.label(text, color, false, c)
        return Unit
    }
}

// Initial values of AuthScreen's and WelcomeScreen's state: 0 info (null), 1 page count, 2 mode (0), 3 e-mail, 4 password.
class OnboardingStateFactory(private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> StateCell(null)
        1 -> OnboardingScreens.pages.size
        2 -> StateCell(0)
        else -> StateCell("")
    }
}

// 27 onboarding step (0), 28 loading (false), 29 error (null).
class SavedStateFactory(private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        27 -> StateCell(0)
        28 -> StateCell(false)
        else -> StateCell(null)
    }
}

class PagerModelFactory(private val kind: Int, private val pageCount: Function0<*>) : Function0<Any?> {
    override fun invoke(): Any? = DefaultPagerModel().also { it.pageCountState.value = pageCount }
}

// The auth column's window-insets padding; no insets in the stand-in, so the modifier stays as it is.
class ModifierLambdaFactory(private val kind: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(modifier: Any?, composer: Any?, changed: Any?): Any? = modifier
}

// A text field's onValueChange: 2 e-mail, 3 password.
class TextValueSetter(private val target: MutableState, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        target.value = value
        return Unit
    }
}

// The request of an auth mode (0 sign in, 1 create account, 2 reset); success texts go to info.
class AuthRequest(private val mode: Int, private val email: String, private val password: String, private val info: MutableState) : suspend () -> Unit {
    override suspend fun invoke() {
        val auth = AppContainer.auth()
        when (mode) {
            0 -> auth.signIn(email, password)
            1 -> if (!auth.signUp(email, password)) info.value = "Account created. Confirm it with the link we sent to $email, then sign in."
            else -> {
                auth.sendPasswordReset(email)
                info.value = "If an account exists for $email, a reset link is on its way."
            }
        }
    }
}

class SubmitAuthAction(
    private val mode: MutableIntState,
    private val email: MutableState,
    private val password: MutableState,
    private val scope: CoroutineScope,
    private val error: MutableState,
    private val info: MutableState,
    private val loading: MutableState,
) : Function0<Unit> {
    override fun invoke() {
        val request = AuthRequest(mode.intValue, (email.value as String).trim(), password.value as String, info)
        @Suppress("UNCHECKED_CAST")
        OnboardingScreens.runAuthRequest(scope, error, info, loading, request as Function1<Any?, Any?>)
    }
}

// Runs an auth request: a failure's message goes to error, and loading ends either way.
class AuthRequestTask(private val request: Function1<*, *>, private val error: MutableState, private val loading: MutableState, completion: Any?, kind: Int) :
    suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            (request as suspend () -> Unit).invoke()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error.value = e.message ?: "Something went wrong. Try again."
        } finally {
            loading.value = false
        }
    }
}

// 0: "Create account" / "Have an account? Sign in" toggles create and sign in; 1: "Forgot password?" opens reset. Clears the error.
class AuthModeAction(private val mode: MutableIntState, private val error: MutableState, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        mode.intValue = if (kind == 1) 2 else if (mode.intValue == 1) 0 else 1
        error.value = null
    }
}

// "Back to sign in".
class ModeResetAction(private val mode: MutableIntState, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        mode.intValue = 0
    }
}

// The welcome button: the next page, or on the last page onGetStarted. Pages change at once (no scroll animation).
class WelcomeNextAction(private val lastPage: Boolean, private val onGetStarted: Function0<*>, private val scope: CoroutineScope, private val pager: PagerModel) :
    Function0<Unit> {
    override fun invoke() {
        if (lastPage) onGetStarted.invoke() else pager.scrollToPage(pager.getCurrentPage() + 1)
    }
}

// Calls onSignedIn once the session is there.
class SignedInEffect(private val onSignedIn: Function0<*>, completion: Any?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onSignedIn.invoke()
    }
}

// Moves onboarding to a step; "Get started" skips sign-in when a session is already there.
class OnboardingStepAction(private val step: MutableIntState, private val session: State, private val target: Int) : Function0<Unit> {
    override fun invoke() {
        step.intValue = if (target == 1 && session.value != null) 2 else target
    }
}

// The onboarding steps: 0 welcome, 1 sign-in (explore without an account finishes), 2 pairing guide (Done finishes).
class OnboardingHostContent(private val step: MutableIntState, private val session: MutableState, private val onFinished: Function0<*>, private val kind: Int) :
    Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, target: Any?, composer: Any?, changed: Any?): Any? {
        val c = composer as ComposerImpl
        when (target as Int) {
            0 -> OnboardingScreens.WelcomeScreen(OnboardingStepAction(step, session, 1), c, 0)
            1 -> OnboardingScreens.AuthScreen(OnboardingStepAction(step, session, 2), onFinished, c, 0, 0)
            else -> OnboardingScreens.PairingGuideScreen(onFinished, c, 0)
        }
        return Unit
    }
}

// A welcome page: its icon, title and text, centred.
class WelcomePageContent(private val colors: AppColors, private val kind: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, page: Any?, composer: Any?, changed: Any?): Any? {
        val c = composer as ComposerImpl
        val p = OnboardingScreens.pages[page as Int] as OnboardingPage
        val type = c.consume(TypographyLocals.localTypography) as AppTypography
        c.startReusableNode()
        if (c.inserting) c.createNode(NodeOps.create) else c.useNode()
        Updaters.set(c, ColumnLayouts.columnPolicy(ArrangementSpec(16f, 0f), UiDefaults.center, c, 0), NodeOps.setPolicy)
        Updaters.set(c, ComposeExtensions.padding(SizeModifiers.fillMaxSize, 8f), NodeOps.setModifier)
        IconKt.icon(0, 0, colors.accent, c, p.icon as VectorImage, SizeModifiers.size(ModifierRoot.INSTANCE, 72f), null)
        TextViews.text(p.title, null, colors.textPrimary, 0L, 0L, TextAlign(3), 0L, 0, false, 0, 0, type.headline, c, 0, 0, 0)
        TextViews.text(p.body, null, colors.textSecondary, 0L, 0L, TextAlign(3), 0L, 0, false, 0, 0, type.body, c, 0, 0, 0)
        c.end(true)
        return Unit
    }
}

// Restart blocks: each calls its composable again with the same arguments.
class AuthScreenRestart(private val onSignedIn: Function0<*>, private val onExplore: Function0<*>?, private val changed: Int, private val defaults: Int) :
    Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        OnboardingScreens.AuthScreen(onSignedIn, onExplore, composer as ComposerImpl, changed or 1, defaults)
        return Unit
    }
}

// 0 WelcomeScreen, 1 OnboardingHost.
class CallbackScreenRestart(private val callback: Function0<*>, private val changed: Int, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        if (kind == 0) {
            OnboardingScreens.WelcomeScreen(callback, composer as ComposerImpl, changed or 1)
        } else {
            OnboardingScreens.OnboardingHost(callback, composer as ComposerImpl, changed or 1)
        }
        return Unit
    }
}

// 1 PairingGuideScreen.
class CallbackRestart(private val changed: Int, private val kind: Int, private val callback: Function0<*>) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        OnboardingScreens.PairingGuideScreen(callback, composer as ComposerImpl, changed or 1)
        return Unit
    }
}

// 4 TextLinkButton.
class TextActionRestart(private val changed: Int, private val kind: Int, private val text: String, private val onClick: Function0<*>) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        OnboardingScreens.TextLinkButton(text, onClick, composer as ComposerImpl, changed or 1)
        return Unit
    }
}
