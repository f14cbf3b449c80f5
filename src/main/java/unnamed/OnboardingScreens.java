/*
 * Builds the onboarding flow in Jetpack Compose: three static intro pages, a paged welcome screen,
 * a sign-in form with three modes, an animated host that switches between steps, and a numbered
 * cable-pairing guide. Page icons are built once and stored in static fields of helper classes, so
 * later reads reuse the same vector. WelcomeScreen reads the static page list for its pager dots
 * and last-page test. AuthScreen keeps all form state in saveable slots and hands the captured
 * states and its coroutine scope to remembered action objects. runAuthRequest is the shared entry
 * that resets messages, sets loading and starts a request coroutine.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.lanvivex.rivet.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Holds only static members; the initializer below fills pages before any composable reads it,
 * because class initialization runs on first access.
 */
public abstract class OnboardingScreens {
    /**
     * Three OnboardingPage entries in display order (speed, cable, privacy); WelcomeScreen uses
     * its size for the dot count and to decide which page is last.
     */
    public static final List pages;

    static {
        // Lazy cache: the icon is read from a static field and built only when that field is still
        // null, so the path data below runs at most once per field reset and every later reader
        // shares the stored vector.
        ImageVector speedIcon = ComposeNodeSupport.speedIcon;
        if (speedIcon == null) {
            // The path coordinates below all lie inside a 0 to 24 square, which matches the
            // 24-unit sizes passed here.
            ImageVectorBuilder builder = new ImageVectorBuilder("Outlined.Speed", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = VectorDefaults.fillType;
            long black = ColorValues.black;
            SolidColor fill = new SolidColor(black);
            // Nodes are path commands applied in list order; relative nodes offset from the
            // current point, so MoveTo(20.38, 8.57) followed by RelativeLineTo(-1.23, 1.85) ends
            // at (18.15+1.00, 10.42), that is (19.15, 10.42).
            ArrayList nodes = new ArrayList<>(32);
            nodes.add(new MoveToNode(20.38F, 8.57F));
            nodes.add(new RelativeLineToNode(-1.23F, 1.85F));
            nodes.add(new RelativeArcToNode(8.0F, 8.0F, 0.0F, false, true, -0.22F, 7.58F));
            nodes.add(new HorizontalToNode(5.07F));
            nodes.add(new ArcToNode(8.0F, 8.0F, 0.0F, false, true, 15.58F, 6.85F));
            nodes.add(new RelativeLineToNode(1.85F, -1.23F));
            nodes.add(new ArcToNode(10.0F, 10.0F, 0.0F, false, false, 3.35F, 19.0F));
            nodes.add(new RelativeArcToNode(2.0F, 2.0F, 0.0F, false, false, 1.72F, 1.0F));
            nodes.add(new RelativeHorizontalToNode(13.85F));
            nodes.add(new RelativeArcToNode(2.0F, 2.0F, 0.0F, false, false, 1.74F, -1.0F));
            nodes.add(new RelativeArcToNode(10.0F, 10.0F, 0.0F, false, false, -0.27F, -10.44F));
            // Closing returns to the subpath's start at (20.38, 8.57) so the fill has a sealed
            // outline.
            nodes.add(CloseNode.INSTANCE);
            // The gauge body goes in as one filled path; the needle is a second path added
            // afterwards, so it is painted on top of the first.
            ImageVectorBuilder.addPath(builder, nodes, fill);
            SolidColor fill2 = new SolidColor(black);
            ArrayList nodes2 = new ArrayList<>(32);
            nodes2.add(new MoveToNode(10.59F, 15.41F));
            nodes2.add(new RelativeArcToNode(2.0F, 2.0F, 0.0F, false, false, 2.83F, 0.0F));
            nodes2.add(new RelativeLineToNode(5.66F, -8.49F));
            nodes2.add(new RelativeLineToNode(-8.49F, 5.66F));
            nodes2.add(new RelativeArcToNode(2.0F, 2.0F, 0.0F, false, false, 0.0F, 2.83F));
            nodes2.add(CloseNode.INSTANCE);
            ImageVectorBuilder.addPath(builder, nodes2, fill2);
            // The built vector is written back to the same static field read above, which is what
            // makes later calls skip the building branch.
            speedIcon = builder.build();
            ComposeNodeSupport.speedIcon = speedIcon;
        }
        // First page pairs the speed icon with the split-download message.
        OnboardingPage firstPage = new OnboardingPage(speedIcon, "Two connections. One download.",
                "RIVET for Windows splits a download. Your phone fetches its share over mobile data while your PC uses its own connection.");
        // Same cache-or-build pattern as the speed icon, but the path is assembled through
        // PathBuilder calls and its collected nodes are passed to addPath at the end.
        ImageVector cableIcon = CollectionSupport.cableIcon;
        if (cableIcon == null) {
            ImageVectorBuilder builder = new ImageVectorBuilder("Outlined.Cable", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = VectorDefaults.fillType;
            long black = ColorValues.black;
            SolidColor fill = new SolidColor(black);
            PathBuilder path = new PathBuilder(1);
            // Trace of the start: moveTo(20, 5), verticalLineTo(4) goes to (20, 4), the relative
            // curve ends at (19, 3) and the relative horizontal line of -2 reaches (17, 3).
            path.moveTo(20.0F, 5.0F);
            path.verticalLineTo(4.0F);
            path.curveToRelative(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
            path.horizontalLineToRelative(-2.0F);
            path.curveToRelative(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
            path.verticalLineToRelative(1.0F);
            path.horizontalLineToRelative(-1.0F);
            path.verticalLineToRelative(4.0F);
            path.curveToRelative(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
            path.horizontalLineToRelative(1.0F);
            path.verticalLineToRelative(7.0F);
            path.curveToRelative(0.0F, 1.1F, -0.9F, 2.0F, -2.0F, 2.0F);
            // A reflective curve mirrors the previous curve's second control point about the
            // current point, so the rounded cable end stays smooth without repeating that control
            // point.
            path.reflectiveCurveToRelative(-2.0F, -0.9F, -2.0F, -2.0F);
            path.verticalLineTo(7.0F);
            path.curveToRelative(0.0F, -2.21F, -1.79F, -4.0F, -4.0F, -4.0F);
            path.reflectiveCurveTo(5.0F, 4.79F, 5.0F, 7.0F);
            path.verticalLineToRelative(7.0F);
            path.horizontalLineTo(4.0F);
            path.curveToRelative(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
            path.verticalLineToRelative(4.0F);
            path.horizontalLineToRelative(1.0F);
            path.verticalLineToRelative(1.0F);
            path.curveToRelative(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
            path.horizontalLineToRelative(2.0F);
            path.curveToRelative(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
            path.verticalLineToRelative(-1.0F);
            path.horizontalLineToRelative(1.0F);
            path.verticalLineToRelative(-4.0F);
            path.curveToRelative(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
            path.horizontalLineTo(7.0F);
            path.verticalLineTo(7.0F);
            path.curveToRelative(0.0F, -1.1F, 0.9F, -2.0F, 2.0F, -2.0F);
            path.reflectiveCurveToRelative(2.0F, 0.9F, 2.0F, 2.0F);
            path.verticalLineToRelative(10.0F);
            path.curveToRelative(0.0F, 2.21F, 1.79F, 4.0F, 4.0F, 4.0F);
            path.reflectiveCurveToRelative(4.0F, -1.79F, 4.0F, -4.0F);
            path.verticalLineToRelative(-7.0F);
            path.horizontalLineToRelative(1.0F);
            path.curveToRelative(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
            path.verticalLineTo(5.0F);
            path.horizontalLineTo(20.0F);
            // Closing brings the outline back to (20, 5), the first moveTo point.
            path.close();
            ImageVectorBuilder.addPath(builder, path.nodes, fill);
            cableIcon = builder.build();
            CollectionSupport.cableIcon = cableIcon;
        }
        // Array order is the order the pager shows the pages in; index 0 is the speed page built
        // above.
        OnboardingPage[] allPages = new OnboardingPage[3];
        allPages[0] = firstPage;
        allPages[1] = new OnboardingPage(cableIcon, "Straight down the cable.",
                "Downloaded pieces travel to your PC over USB. Nothing is uploaded to the cloud, and your phone never keeps the finished file.");
        // The privacy icon comes from a shared helper rather than a local cache;
        // PairingGuideScreen uses the same helper for its notice card.
        ImageVector privacyIcon = StateSupport.privacyIcon();
        allPages[2] = new OnboardingPage(privacyIcon, "Private by design.",
                "Your account is only used for sign-in, Premium and pairing. RIVET uses its own private storage and never scans your files, photos or messages.");
        // The list wraps all three pages; nothing else in this class writes pages after this
        // point.
        pages = CollectionSupport.listOf(allPages);
    }

    /**
     * Renders the account form. The mode state chooses which of the three forms is shown; a
     * non-null session starts an effect that calls onSignedIn; onExplore may be null and is
     * treated as absent when bit 2 of defaults is set. Bits in changed carry the caller's
     * knowledge of whether each parameter changed, and defaults is passed back unchanged on
     * restart.
     */
    public static final void AuthScreen(Function0 onSignedIn, Function0 onExplore, ComposerImpl composer, int changed, int defaults) {
        // getClass forces a NullPointerException if onSignedIn is null; onExplore gets no such
        // check because null is allowed for it.
        onSignedIn.getClass();
        // Opens the restart group that endRestartGroup closes at the end; every exit path must
        // reach that call so the composer's group stack stays balanced.
        composer.startRestartGroup(-1546580244);
        int dirty;
        // Bits 1 and 2 (mask 6) describe onSignedIn; when the caller left them at zero the
        // instance is compared with the last composition, giving 4 for changed and 2 for
        // unchanged.
        if ((changed & 6) == 0) {
            dirty = changed | (composer.changedInstance(onSignedIn) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Bit 2 of defaults means onExplore was not supplied; its flag slot is then marked 0x30
        // without comparing, and explore is forced to null once the body runs.
        int exploreDefault = defaults & 2;
        int flags;
        Function0 explore;
        if (exploreDefault != 0) {
            flags = dirty | 0x30;
            explore = onExplore;
        } else {
            explore = onExplore;
            flags = dirty | (composer.changedInstance(onExplore) ? 32 : 16);
        }
        // The body may be skipped only when bits 0x13 equal 18, that is both parameters unchanged
        // (2 plus 16) and bit 1 clear; for example flags 0x12 allows a skip, while 0x14
        // (onSignedIn changed) forces execution.
        if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
            if (exploreDefault != 0) {
                explore = null;
            }
            AppColors colors = AppWidgets.currentColors(composer);
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
            // Remember pattern: rememberedValue returns the empty sentinel on first composition,
            // so the scope is created once and stored; the slots are read in call order, so moving
            // or removing one of these blocks shifts which stored value each later read receives.
            Object scopeValue = composer.rememberedValue();
            EmptySentinel empty = ComposerCompanion.empty;
            if (scopeValue == empty) {
                scopeValue = ComposeBasics.createCoroutineScope(composer);
                composer.updateRememberedValue(scopeValue);
            }
            CoroutineScope scope = (CoroutineScope) scopeValue;
            // Collecting the current-user flow as state makes this composable recompose whenever
            // the signed-in user changes, which drives the effect below.
            State session = ComposeFunctions.collectAsState((StateFlow) AppServices.get().currentUser, composer);
            // 0 = sign in, 1 = create account, 2 = password reset
            Object[] modeKeys = new Object[0];
            // The factory object is itself remembered so rememberSaveable always receives the same
            // init function, which it calls only when there is no saved value.
            Object modeInit = composer.rememberedValue();
            if (modeInit == empty) {
                modeInit = new OnboardingStateFactory(2);
                composer.updateRememberedValue(modeInit);
            }
            MutableIntState mode = (MutableIntState) StateSupport.rememberSaveable(modeKeys, (Function0) modeInit, composer);
            Object[] emailKeys = new Object[0];
            Object emailInit = composer.rememberedValue();
            if (emailInit == empty) {
                emailInit = new OnboardingStateFactory(3);
                composer.updateRememberedValue(emailInit);
            }
            // Email text as a String; read by the field, the submit check and the submit action.
            MutableState email = (MutableState) StateSupport.rememberSaveable(emailKeys, (Function0) emailInit, composer);
            Object[] passwordKeys = new Object[0];
            Object passwordInit = composer.rememberedValue();
            if (passwordInit == empty) {
                passwordInit = new OnboardingStateFactory(4);
                composer.updateRememberedValue(passwordInit);
            }
            // Password text; kept in mode 2 as well even though that mode hides the field.
            MutableState password = (MutableState) StateSupport.rememberSaveable(passwordKeys, (Function0) passwordInit, composer);
            Object[] loadingKeys = new Object[0];
            Object loadingInit = composer.rememberedValue();
            if (loadingInit == empty) {
                loadingInit = new SavedStateFactory(28);
                composer.updateRememberedValue(loadingInit);
            }
            // Loading flag as a Boolean; runAuthRequest sets it to true and the submit button
            // receives it.
            MutableState loading = (MutableState) StateSupport.rememberSaveable(loadingKeys, (Function0) loadingInit, composer);
            Object[] errorKeys = new Object[0];
            Object errorInit = composer.rememberedValue();
            if (errorInit == empty) {
                errorInit = new SavedStateFactory(29);
                composer.updateRememberedValue(errorInit);
            }
            // Error message or null; null hides the error notice, and several actions receive this
            // state so they can set or clear it.
            MutableState error = (MutableState) StateSupport.rememberSaveable(errorKeys, (Function0) errorInit, composer);
            Object[] infoKeys = new Object[0];
            Object infoInit = composer.rememberedValue();
            if (infoInit == empty) {
                infoInit = new OnboardingStateFactory(0);
                composer.updateRememberedValue(infoInit);
            }
            // Info message or null; shown in the success colour, and cleared together with error
            // by runAuthRequest.
            MutableState info = (MutableState) StateSupport.rememberSaveable(infoKeys, (Function0) infoInit, composer);
            // Once a session exists the screen leaves sign-in by running an effect; with no
            // session nothing is launched.
            if ((Session) session.getValue() != null) {
                composer.startReplaceGroup(-2057199116);
                // Mask 0xe isolates the onSignedIn bits; a value of 4 means the callback changed,
                // so a new effect block holding the new callback is stored.
                boolean callbackChanged = (flags & 0xe) == 4;
                Object effect = composer.rememberedValue();
                if (callbackChanged || effect == empty) {
                    effect = new SignedInEffect(onSignedIn, null, 1);
                    composer.updateRememberedValue(effect);
                }
                Function2 effectBlock = (Function2) effect;
                // Unit as the key means the coroutine starts when this branch enters composition
                // and is not restarted when only the stored block changes.
                ComposeBasics.LaunchedEffect(composer, Unit.INSTANCE, effectBlock);
            } else {
                // Each branch uses its own replace-group key so the slots of the effect branch and
                // the empty branch are never confused; both are closed by the end call that
                // follows.
                composer.startReplaceGroup(-2064134250);
            }
            composer.end(false);
            // The whole form scrolls vertically inside the full screen; the composed insets
            // modifier and padding are chained onto that scrolling modifier.
            Modifier scrollable = ModifierFunctions.verticalScroll(SizeModifiers.fillMaxSize, ModifierFunctions.rememberScrollState(composer));
            ModifierLambdaFactory insetsLambda = new ModifierLambdaFactory(25);
            Modifier columnModifier = ComposeExtensions.padding(scrollable.then(new ComposedModifierElement(insetsLambda)), 24.0F, 8.0F);
            ColumnMeasurePolicy columnPolicy = ColumnLayout.columnMeasurePolicy(ComposeBasics.topArrangement, UiDefaults.start, composer, 0);
            int hashCode = Long.hashCode(composer.compositeKeyHash);
            CompositionLocalMap localMap = composer.currentCompositionLocalMap();
            Modifier materialized = NodeFunctions.materializeModifier(composer, columnModifier);
            NodeConstructor constructor = NodeOperations.constructor;
            // Emits the column layout node: a new node is created only while inserting, otherwise
            // the existing one is reused, and then its measure policy, locals, key hash and
            // modifier are set; the matching end(true) is the one before the restart group closes.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = NodeOperations.setMeasurePolicy;
            ComposeNodeSupport.setNodeValue(composer, columnPolicy, setMeasurePolicy);
            NodeSetter setLocalMap = NodeOperations.setLocalMap;
            ComposeNodeSupport.setNodeValue(composer, localMap, setLocalMap);
            Integer hash = hashCode;
            NodeSetter setHash = NodeOperations.setCompositeKeyHash;
            ComposeNodeSupport.setCompositeKeyHash(composer, hash, setHash);
            DeferredNodeAction applyDeferred = NodeOperations.applyDeferred;
            ComposeNodeSupport.applyNodeCallback(composer, applyDeferred);
            NodeSetter setModifier = NodeOperations.setModifier;
            ComposeNodeSupport.setNodeValue(composer, materialized, setModifier);
            int currentMode = mode.getIntValue();
            // Title by mode: 0 gives "Welcome back", 1 gives the create-account title, 2 gives
            // "Reset your password"; any other value falls back to "Welcome back".
            String title = currentMode != 1 ? currentMode != 2 ? "Welcome back" : "Reset your password" : "Create your RIVET account";
            CompositionLocalKey typographyKey = TypographyLocals.localTypography;
            TypeStyle headline = ((AppTypography) composer.consume(typographyKey)).headline;
            long textPrimary = colors.textPrimary;
            long outline = colors.outline;
            TextComposables.Text(title, null, textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, headline, composer, 0, 0, 131066);
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 6.0F));
            TypeStyle body = ((AppTypography) composer.consume(typographyKey)).body;
            TextComposables.Text("Use the same account as RIVET on your PC.", null, colors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, body, composer, 6,
                    0, 131066);
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 20.0F));
            AppServices.get();
            // When auth is not configured a warning card is added, but the form below is still
            // built so the layout stays the same.
            if (!AuthConfig.isConfigured()) {
                composer.startReplaceGroup(-795920772);
                AppWidgets.NoticeCard(6, 12, colors.error, composer, null, null,
                        "Accounts aren't configured in this build. Add rivet.supabaseUrl and rivet.supabaseAnonKey to local.properties and rebuild.");
                SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 16.0F));
            } else {
                composer.startReplaceGroup(-803683668);
            }
            composer.end(false);
            // The provider button and the "or with email" divider appear only outside reset mode;
            // reset shows just the email field.
            if (mode.getIntValue() != 2) {
                composer.startReplaceGroup(-795679313);
                // The provider action is rebuilt when the context instance or the error state
                // object changes, so it never holds a stale context; it is given the error state.
                boolean googleChanged = composer.changedInstance(context) | composer.changed(error);
                Object googleAction = composer.rememberedValue();
                if (googleChanged || googleAction == empty) {
                    googleAction = new ContextAction(13, context, error);
                    composer.updateRememberedValue(googleAction);
                }
                Function0 onGoogle = (Function0) googleAction;
                Modifier googleModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F);
                // Same static cache pattern as the page icons, here for the globe icon on the
                // provider button.
                ImageVector globeIcon = GlobeIconCache.icon;
                if (globeIcon == null) {
                    ImageVectorBuilder globeBuilder = new ImageVectorBuilder("Outlined.Public", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                    int globeFillType = VectorDefaults.fillType;
                    SolidColor globeFill = new SolidColor(ColorValues.black);
                    PathBuilder globePath = new PathBuilder(1);
                    globePath.moveTo(12.0F, 2.0F);
                    globePath.curveTo(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
                    globePath.reflectiveCurveToRelative(4.48F, 10.0F, 10.0F, 10.0F);
                    globePath.reflectiveCurveToRelative(10.0F, -4.48F, 10.0F, -10.0F);
                    globePath.reflectiveCurveTo(17.52F, 2.0F, 12.0F, 2.0F);
                    globePath.close();
                    globePath.moveTo(4.0F, 12.0F);
                    globePath.curveToRelative(0.0F, -0.61F, 0.08F, -1.21F, 0.21F, -1.78F);
                    globePath.lineTo(8.99F, 15.0F);
                    globePath.verticalLineToRelative(1.0F);
                    globePath.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                    globePath.verticalLineToRelative(1.93F);
                    globePath.curveTo(7.06F, 19.43F, 4.0F, 16.07F, 4.0F, 12.0F);
                    globePath.close();
                    globePath.moveTo(17.89F, 17.4F);
                    globePath.curveToRelative(-0.26F, -0.81F, -1.0F, -1.4F, -1.9F, -1.4F);
                    globePath.horizontalLineToRelative(-1.0F);
                    globePath.verticalLineToRelative(-3.0F);
                    globePath.curveToRelative(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
                    globePath.horizontalLineToRelative(-6.0F);
                    globePath.verticalLineToRelative(-2.0F);
                    globePath.horizontalLineToRelative(2.0F);
                    globePath.curveToRelative(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
                    globePath.lineTo(10.99F, 7.0F);
                    globePath.horizontalLineToRelative(2.0F);
                    globePath.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                    globePath.verticalLineToRelative(-0.41F);
                    globePath.curveTo(17.92F, 5.77F, 20.0F, 8.65F, 20.0F, 12.0F);
                    globePath.curveToRelative(0.0F, 2.08F, -0.81F, 3.98F, -2.11F, 5.4F);
                    globePath.close();
                    ImageVectorBuilder.addPath(globeBuilder, globePath.nodes, globeFill);
                    globeIcon = globeBuilder.build();
                    GlobeIconCache.icon = globeIcon;
                }
                AppWidgets.PrimaryButton("Continue with Google", onGoogle, googleModifier, false, false, true, false, globeIcon, composer, 196998, 88);
                // Divider row: two weighted boxes one unit high surround the caption, and with
                // weight 1 each they split the width left after the caption equally.
                Modifier dividerRowModifier = ComposeExtensions.paddingDefault(SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F), 0.0F, 18.0F, 1);
                VerticalAlignment centerVertically = UiDefaults.centerVertically;
                RowMeasurePolicy dividerPolicy = RowLayout.rowMeasurePolicy(ComposeBasics.startArrangement, centerVertically, composer, 48);
                int dividerHash = Long.hashCode(composer.compositeKeyHash);
                CompositionLocalMap dividerLocalMap = composer.currentCompositionLocalMap();
                Modifier dividerMaterialized = NodeFunctions.materializeModifier(composer, dividerRowModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                ComposeNodeSupport.setNodeValue(composer, dividerPolicy, setMeasurePolicy);
                ComposeNodeSupport.setNodeValue(composer, dividerLocalMap, setLocalMap);
                // This helper sets the key hash and applies the deferred node callback in one
                // call, the same two steps done separately for the outer column.
                NodeHashUpdates.applyCompositeKeyHash(dividerHash, composer, setHash, composer, applyDeferred);
                ComposeNodeSupport.setNodeValue(composer, dividerMaterialized, setModifier);
                Modifier lineModifier = SizeModifiers.height(new WeightElement(1.0F, true), 1.0F);
                PlainShape rectangle = ShapeConstants.rectangle;
                BoxLayout.Box(AppWidgets.background(lineModifier, outline, rectangle), composer, 0);
                TextComposables.Text("  or with email  ", null, colors.textMuted, 0L, 0L, null, 0L, 0, false, 0, 0, ((AppTypography) composer.consume(typographyKey)).caption, composer, 6, 0,
                        131066);
                BoxLayout.Box(AppWidgets.background(SizeModifiers.height(new WeightElement(1.0F, true), 1.0F), outline, rectangle), composer, 0);
                // end(true) closes the divider row node; end(false) closes the replace group
                // opened for this branch.
                composer.end(true);
                composer.end(false);
            } else {
                // Reset mode still opens and closes an empty replace group so group positions stay
                // aligned across modes.
                composer.startReplaceGroup(-803683668);
                composer.end(false);
            }
            long accent = colors.accent;
            long fieldOutline = colors.outline;
            long fieldText = colors.textPrimary;
            long fieldLabel = colors.textSecondary;
            long unset = ColorValues.unspecified;
            // The copy starts from the theme's default field colours; entries passed as
            // unspecified or null keep the default, so only the slots given text, accent, outline
            // and label colours differ.
            TextFieldColors fieldColors = UiDefaults.textFieldColors((ColorScheme) composer.consume(ColorSchemeLocals.localColorScheme), composer)
                    .copy(fieldText, fieldText, unset, unset, unset, unset, unset, unset, fieldText, unset, null, accent, fieldOutline, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset, fieldText,
                    fieldLabel, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset, unset);
            String emailValue = (String) email.getValue();
            Modifier emailModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F);
            RoundedCornerShape emailShape = CornerShapes.rounded(14.0F);
            KeyboardOptions emailKeyboard = new KeyboardOptions(6, 123);
            // The setter writes typed text into the email state and is rebuilt only when that
            // state object changes.
            boolean emailChanged = composer.changed(email);
            Object emailSetter = composer.rememberedValue();
            if (emailChanged || emailSetter == empty) {
                emailSetter = new TextValueSetter(email, 2);
                composer.updateRememberedValue(emailSetter);
            }
            TextFieldComposables.OutlinedTextField(emailValue, (Function1) emailSetter, emailModifier, false, null, AuthFieldSlots.emailLabel, null, null, emailKeyboard, null, true, 0, 0, emailShape, fieldColors, composer,
                    1573248, 1933240);
            // The password field exists only in sign-in and create modes; the hint slot is added
            // only in create mode.
            if (mode.getIntValue() != 2) {
                composer.startReplaceGroup(-794575403);
                SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 10.0F));
                String passwordValue = (String) password.getValue();
                Modifier passwordModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F);
                RoundedCornerShape passwordShape = CornerShapes.rounded(14.0F);
                // Masks typed characters on screen while the state still holds the plain text that
                // the length check reads.
                PasswordVisualTransformation passwordMask = new PasswordVisualTransformation();
                KeyboardOptions passwordKeyboard = new KeyboardOptions(7, 123);
                ComposableSlot passwordHint = mode.getIntValue() == 1 ? AuthFieldSlots.passwordHint : null;
                boolean passwordChanged = composer.changed(password);
                Object passwordSetter = composer.rememberedValue();
                if (passwordChanged || passwordSetter == empty) {
                    passwordSetter = new TextValueSetter(password, 3);
                    composer.updateRememberedValue(passwordSetter);
                }
                TextFieldComposables.OutlinedTextField(passwordValue, (Function1) passwordSetter, passwordModifier, false, null, AuthFieldSlots.passwordLabel, passwordHint, passwordMask, passwordKeyboard, null, true, 0, 0, passwordShape, fieldColors, composer,
                        1573248, 1912760);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-803683668);
                composer.end(false);
            }
            // A non-null error adds a spacer and an error-coloured card; null adds nothing but
            // still opens and closes a group.
            String errorMessage = (String) error.getValue();
            if (errorMessage == null) {
                composer.startReplaceGroup(-794105072);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-794105071);
                SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 10.0F));
                AppWidgets.NoticeCard(0, 12, colors.error, composer, null, null, errorMessage);
                composer.end(false);
            }
            String infoMessage = (String) info.getValue();
            // Unlike the error block, both info branches share the single end call placed after
            // the if.
            if (infoMessage == null) {
                composer.startReplaceGroup(-794031602);
            } else {
                composer.startReplaceGroup(-794031601);
                SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 10.0F));
                AppWidgets.NoticeCard(0, 12, colors.success, composer, null, null, infoMessage);
            }
            composer.end(false);
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 16.0F));
            // New accounts need a password of at least 8 characters; reset only needs the e-mail
            boolean canSubmit = StringFunctions.contains((String) email.getValue(), '@')
                    && (mode.getIntValue() == 2 || ((String) password.getValue()).length() >= (mode.getIntValue() == 1 ? 8 : 1));
            // Label by mode: 0 gives "Sign in", 1 "Create account", 2 "Send reset link".
            int submitMode = mode.getIntValue();
            // Kept as a variable because the mode-switch link below reuses this text.
            String createLabel = "Create account";
            String submitLabel = submitMode != 1 ? submitMode != 2 ? "Sign in" : "Send reset link" : "Create account";
            // The submit action is rebuilt when any of the seven captured states or the scope
            // changes, so it always writes to the objects this composition shows.
            boolean submitChanged = composer.changed(mode) | composer.changed(error) | composer.changed(info) | composer.changed(loading) | composer.changedInstance(scope) | composer.changed(email) | composer.changed(password);
            Object submitAction = composer.rememberedValue();
            if (submitChanged || submitAction == empty) {
                submitAction = new SubmitAuthAction(mode, email, password, scope, error, info, loading);
                composer.updateRememberedValue(submitAction);
            }
            // The button is enabled only when canSubmit holds; the loading flag is passed
            // alongside as a second Boolean.
            AppWidgets.PrimaryButton(submitLabel, (Function0) submitAction, SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F), canSubmit, (Boolean) loading.getValue(), false, false, null, composer, 384, 224);
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 14.0F));
            Modifier linksModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F);
            // Row for the two text links, using a spaced arrangement aligned to the top.
            RowMeasurePolicy linksPolicy = RowLayout.rowMeasurePolicy(ComposeBasics.spacedArrangement, UiDefaults.top, composer, 6);
            int linksHash = Long.hashCode(composer.compositeKeyHash);
            CompositionLocalMap linksLocalMap = composer.currentCompositionLocalMap();
            Modifier linksMaterialized = NodeFunctions.materializeModifier(composer, linksModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposeNodeSupport.setNodeValue(composer, linksPolicy, setMeasurePolicy);
            ComposeNodeSupport.setNodeValue(composer, linksLocalMap, setLocalMap);
            NodeHashUpdates.applyCompositeKeyHash(linksHash, composer, setHash, composer, applyDeferred);
            ComposeNodeSupport.setNodeValue(composer, linksMaterialized, setModifier);
            // Create mode links back to sign-in; modes 0 and 2 both offer "Create account".
            String switchLabel = mode.getIntValue() == 1 ? "Have an account? Sign in" : createLabel;
            boolean switchChanged = composer.changed(mode) | composer.changed(error);
            Object switchAction = composer.rememberedValue();
            if (switchChanged || switchAction == empty) {
                // Receives mode and error state; selector 0 distinguishes this switch action from
                // the forgot-password action built with 1 below.
                switchAction = new AuthModeAction(mode, error, 0);
                composer.updateRememberedValue(switchAction);
            }
            TextLinkButton(switchLabel, (Function0) switchAction, composer, 0);
            Function0 secondaryAction;
            String secondaryLabel;
            // The secondary link depends on mode: outside reset it opens the forgot-password flow,
            // in reset it returns to sign-in; each branch has its own group key because they
            // remember different objects.
            if (mode.getIntValue() != 2) {
                composer.startReplaceGroup(501027721);
                boolean forgotChanged = composer.changed(mode) | composer.changed(error);
                Object forgotAction = composer.rememberedValue();
                if (forgotChanged || forgotAction == empty) {
                    forgotAction = new AuthModeAction(mode, error, 1);
                    composer.updateRememberedValue(forgotAction);
                }
                secondaryAction = (Function0) forgotAction;
                secondaryLabel = "Forgot password?";
            } else {
                composer.startReplaceGroup(501029658);
                boolean modeChanged = composer.changed(mode);
                Object backAction = composer.rememberedValue();
                if (modeChanged || backAction == empty) {
                    // The back action holds only the mode state, so it is rebuilt only when that
                    // state object changes.
                    backAction = new ModeResetAction(mode, 2);
                    composer.updateRememberedValue(backAction);
                }
                secondaryAction = (Function0) backAction;
                secondaryLabel = "Back to sign in";
            }
            // The secondary link chosen above is placed to the right of the switch link in the
            // same row.
            TextLinkButton(secondaryLabel, secondaryAction, composer, 6);
            // end(false) closes the branch's replace group and end(true) closes the links row
            // node.
            composer.end(false);
            composer.end(true);
            // explore is null when bit 2 of defaults was set or the caller passed null; in both
            // cases the explore link and its caption are left out.
            if (explore != null) {
                composer.startReplaceGroup(-792858933);
                SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 28.0F));
                long exploreColor = colors.textSecondary;
                TypeStyle exploreStyle = ((AppTypography) composer.consume(typographyKey)).body;
                // Clipping before clickable keeps the pressed indication inside the rounded shape;
                // padding applied after clickable is part of the touch area.
                TextComposables.Text("Explore without an account",
                        ComposeExtensions.padding(ClickableModifiers.clickable(ModifierFunctions.clip(SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F), CornerShapes.rounded(10.0F)), false, null, explore, 15), 10.0F), exploreColor, 0L,
                        0L, new TextAlign(3), 0L, 0, false, 0, 0, exploreStyle, composer, 6, 0, 130040);
                long mutedColor = colors.textMuted;
                TypeStyle captionStyle = ((AppTypography) composer.consume(typographyKey)).caption;
                TextComposables.Text("Relay needs an account with RIVET Premium.", SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F), mutedColor, 0L, 0L, new TextAlign(3), 0L, 0,
                        false, 0, 0, captionStyle, composer, 54, 0, 130040);
            } else {
                composer.startReplaceGroup(-803683668);
            }
            composer.end(false);
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 24.0F));
            // Closes the outer column node opened before the title.
            composer.end(true);
        } else {
            // Nothing changed, so the previously emitted UI is kept and the body is not run.
            composer.skipToGroupEnd();
        }
        // endRestartGroup returns null when this composition read no state; otherwise the stored
        // block re-invokes the screen with the original changed and defaults, so the default rules
        // apply again on restart.
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new AuthScreenRestart(onSignedIn, explore, changed, defaults);
        }
    }

    /**
     * Prepares state for an auth call and starts it: messages are cleared and loading set to true
     * before the launch, so the UI shows the loading state at once.
     */
    public static final void runAuthRequest(CoroutineScope scope, MutableState error, MutableState info, MutableState loading, Function1 request) {
        error.setValue(null);
        info.setValue(null);
        loading.setValue(Boolean.TRUE);
        // The launched task receives the request together with the error and loading states; info
        // is not passed to it, so only the clear above touches info here.
        ComposeExtensions.launch(scope, null, new AuthRequestTask(request, error, loading, null, 6), 3);
    }

    /**
     * Hosts the onboarding steps. A saveable int step is passed with the session state and
     * onFinished into the animated content lambda, which decides what each step shows.
     */
    public static final void OnboardingHost(Function0 onFinished, ComposerImpl composer, int changed) {
        onFinished.getClass();
        composer.startRestartGroup(862654237);
        // No instance comparison is made for onFinished; skipping depends only on the caller's
        // bits, for example changed 2 allows a skip while 0 or 3 forces execution.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            Object[] stepKeys = new Object[0];
            Object stepInit = composer.rememberedValue();
            if (stepInit == ComposerCompanion.empty) {
                stepInit = new SavedStateFactory(27);
                composer.updateRememberedValue(stepInit);
            }
            // The step survives saved-state restoration, so the flow resumes at the same step
            // after recreation.
            MutableIntState step = (MutableIntState) StateSupport.rememberSaveable(stepKeys, (Function0) stepInit, composer);
            MutableState session = ComposeFunctions.collectAsState((StateFlow) AppServices.get().currentUser, composer);
            // System-bar padding keeps content clear of the bars; clipping keeps content drawn
            // during step transitions inside the box.
            Modifier boxModifier = ComposeFunctions.clipToBounds(ComposeFunctions.systemBarsPadding(SizeModifiers.fillMaxSize));
            BoxMeasurePolicy boxPolicy = BoxLayout.boxMeasurePolicy(UiDefaults.topStart, false);
            int hashCode = Long.hashCode(composer.compositeKeyHash);
            CompositionLocalMap localMap = composer.currentCompositionLocalMap();
            Modifier materialized = NodeFunctions.materializeModifier(composer, boxModifier);
            NodeConstructor constructor = NodeOperations.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposeNodeSupport.setNodeValue(composer, boxPolicy, NodeOperations.setMeasurePolicy);
            ComposeNodeSupport.setNodeValue(composer, localMap, NodeOperations.setLocalMap);
            ComposeNodeSupport.setCompositeKeyHash(composer, hashCode, NodeOperations.setCompositeKeyHash);
            ComposeNodeSupport.applyNodeCallback(composer, NodeOperations.applyDeferred);
            ComposeNodeSupport.setNodeValue(composer, materialized, NodeOperations.setModifier);
            // AnimatedContent animates whenever step changes; rememberComposableLambda keeps one
            // lambda instance under its key and updates the captured values on each composition.
            NodeFunctions.AnimatedContent(step.getIntValue(), null, null, null, "onb", null, ComposeExtensions.rememberComposableLambda(1920160109, new OnboardingHostContent(step, session, onFinished, 0), composer), composer,
                    1597440, 46);
            // Closes the box node emitted above.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Uses the same restart class as WelcomeScreen; the selector 1 separates this screen's
            // restart from that one's 0.
            restartScope.block = new CallbackScreenRestart(onFinished, changed, 1);
        }
    }

    /**
     * Shows pairing instructions: an icon and heading, four numbered steps each rendered as a
     * circular badge beside wrapping text, a privacy notice and a Done button that invokes onDone.
     */
    public static final void PairingGuideScreen(Function0 onDone, ComposerImpl composer, int changed) {
        onDone.getClass();
        composer.startRestartGroup(-179538383);
        int flags;
        // Same rule as AuthScreen: onDone is compared only when the caller left bits 1 and 2 at
        // zero.
        if ((changed & 6) == 0) {
            flags = changed | (composer.changedInstance(onDone) ? 4 : 2);
        } else {
            flags = changed;
        }
        if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
            AppColors colors = AppWidgets.currentColors(composer);
            Modifier columnModifier = ComposeExtensions.padding(ModifierFunctions.verticalScroll(SizeModifiers.fillMaxSize, ModifierFunctions.rememberScrollState(composer)), 24.0F);
            ColumnMeasurePolicy columnPolicy = ColumnLayout.columnMeasurePolicy(ComposeBasics.topArrangement, UiDefaults.start, composer, 0);
            int hashCode = Long.hashCode(composer.compositeKeyHash);
            CompositionLocalMap localMap = composer.currentCompositionLocalMap();
            Modifier materialized = NodeFunctions.materializeModifier(composer, columnModifier);
            NodeConstructor constructor = NodeOperations.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposeNodeSupport.setNodeValue(composer, columnPolicy, NodeOperations.setMeasurePolicy);
            ComposeNodeSupport.setNodeValue(composer, localMap, NodeOperations.setLocalMap);
            ComposeNodeSupport.setCompositeKeyHash(composer, hashCode, NodeOperations.setCompositeKeyHash);
            ComposeNodeSupport.applyNodeCallback(composer, NodeOperations.applyDeferred);
            ComposeNodeSupport.setNodeValue(composer, materialized, NodeOperations.setModifier);
            ImageVector usbIcon = PairingIcons.usbIcon();
            long iconTint = colors.textPrimary;
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            IconComposables.Icon(432, 0, iconTint, composer, usbIcon, SizeModifiers.size(modifierCompanion, 36.0F), null);
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 16.0F));
            CompositionLocalKey typographyKey = TypographyLocals.localTypography;
            TypeStyle headline = ((AppTypography) composer.consume(typographyKey)).headline;
            TextComposables.Text("Connect to your PC", null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, headline, composer, 6, 0, 131066);
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 6.0F));
            TypeStyle body = ((AppTypography) composer.consume(typographyKey)).body;
            TextComposables.Text("One-time setup. After pairing, your phone reconnects automatically.", null, colors.textSecondary, 0L, 0L, null, 0L,
                    0, false, 0, 0, body, composer, 6, 0, 131066);
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 20.0F));
            composer.startReplaceGroup(-1865531166);
            // Four step strings iterated with a running index; the badge number shown is index
            // plus one.
            Iterator steps = CollectionSupport.listOf(new String[]{"Open RIVET on Windows and sign in with this same account.",
                    "Connect your phone with a USB data cable (charge-only cables won't work).",
                    "Pull down the notification shade, tap the USB notification and choose File transfer. Your phone keeps its own mobile data; finished pieces are handed to the PC over the cable.",
                    "RIVET on your PC detects the phone. Check that the 6-digit code matches on both screens and approve."})
                    .iterator();
            int index = 0;
            while (steps.hasNext()) {
                Object next = steps.next();
                // The first string gets number 1 and the last gets 4.
                int number = index + 1;
                // The index could only go negative after integer overflow, which this four-entry
                // list cannot reach; the guard throws in that case.
                if (index < 0) {
                    CollectionSupport.throwIndexOverflow();
                    throw null;
                }
                String stepText = (String) next;
                // Each step row gets vertical padding only, so consecutive steps are spaced apart.
                Modifier rowModifier = ComposeExtensions.paddingDefault(modifierCompanion, 0.0F, 8.0F, 1);
                RowMeasurePolicy rowPolicy = RowLayout.rowMeasurePolicy(ComposeBasics.startArrangement, UiDefaults.top, composer, 0);
                int rowHash = Long.hashCode(composer.compositeKeyHash);
                CompositionLocalMap rowLocalMap = composer.currentCompositionLocalMap();
                Modifier rowMaterialized = NodeFunctions.materializeModifier(composer, rowModifier);
                NodeConstructor rowConstructor = NodeOperations.constructor;
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(rowConstructor);
                } else {
                    composer.useNode();
                }
                NodeSetter setMeasurePolicy = NodeOperations.setMeasurePolicy;
                ComposeNodeSupport.setNodeValue(composer, rowPolicy, setMeasurePolicy);
                NodeSetter setLocalMap = NodeOperations.setLocalMap;
                ComposeNodeSupport.setNodeValue(composer, rowLocalMap, setLocalMap);
                Integer hash = rowHash;
                NodeSetter setHash = NodeOperations.setCompositeKeyHash;
                ComposeNodeSupport.setCompositeKeyHash(composer, hash, setHash);
                DeferredNodeAction applyDeferred = NodeOperations.applyDeferred;
                ComposeNodeSupport.applyNodeCallback(composer, applyDeferred);
                NodeSetter setModifier = NodeOperations.setModifier;
                ComposeNodeSupport.setNodeValue(composer, rowMaterialized, setModifier);
                // Clipping to a circle before the background makes the rectangle background appear
                // as a 26-unit round badge.
                Modifier badgeModifier = AppWidgets.background(ModifierFunctions.clip(SizeModifiers.size(modifierCompanion, 26.0F), CornerShapes.circle), colors.surfaceVariant, ShapeConstants.rectangle);
                // Centres the number inside the badge.
                BoxMeasurePolicy badgePolicy = BoxLayout.boxMeasurePolicy(UiDefaults.center, false);
                int badgeHash = Long.hashCode(composer.compositeKeyHash);
                CompositionLocalMap badgeLocalMap = composer.currentCompositionLocalMap();
                Modifier badgeMaterialized = NodeFunctions.materializeModifier(composer, badgeModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(rowConstructor);
                } else {
                    composer.useNode();
                }
                ComposeNodeSupport.setNodeValue(composer, badgePolicy, setMeasurePolicy);
                ComposeNodeSupport.setNodeValue(composer, badgeLocalMap, setLocalMap);
                NodeHashUpdates.applyCompositeKeyHash(badgeHash, composer, setHash, composer, applyDeferred);
                ComposeNodeSupport.setNodeValue(composer, badgeMaterialized, setModifier);
                String numberText = String.valueOf(number);
                long numberColor = colors.textPrimary;
                CompositionLocalKey stepTypographyKey = TypographyLocals.localTypography;
                // The badge number uses the caption style made semi-bold.
                TextComposables.Text(numberText, null, numberColor, 0L, 0L, null, 0L, 0, false, 0, 0, ((AppTypography) composer.consume(stepTypographyKey)).caption.withFontWeight(FontWeights.semiBold), composer, 0, 0, 131066);
                // Closes the badge box node; the row is closed after the step text.
                composer.end(true);
                SpacerComposables.Spacer(composer, SizeModifiers.width(modifierCompanion, 12.0F));
                long stepColor = colors.textPrimary;
                TypeStyle stepStyle = ((AppTypography) composer.consume(stepTypographyKey)).body;
                // Weight 1 gives the text the width left after the badge and spacer, so long steps
                // wrap instead of pushing past the edge.
                TextComposables.Text(stepText, new WeightElement(1.0F, true), stepColor, 0L, 0L, null, 0L, 0, false, 0, 0, stepStyle, composer, 0, 0, 131064);
                composer.end(true);
                // Advances the index to the number just shown, so the next badge shows number + 1.
                index = number;
            }
            // Closes the replace group wrapped around the loop.
            composer.end(false);
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 10.0F));
            AppWidgets.NoticeCard(6, 10, 0L, composer, StateSupport.privacyIcon(), null,
                    "Each device downloads over its own internet connection. The cable only carries finished pieces from your phone to your PC, and coordination is end-to-end encrypted.");
            SpacerComposables.Spacer(composer, SizeModifiers.height(modifierCompanion, 20.0F));
            // flags << 3 & 0x70 moves onDone's bits from mask 0xe into the button's second
            // parameter slot, so "changed" (4) becomes 32 and "unchanged" (2) becomes 16.
            AppWidgets.PrimaryButton("Done", onDone, SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F), false, false, false, false, null, composer, flags << 3 & 0x70 | 0x186, 248);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Stores a block that re-runs the guide with the original changed bits and onDone.
            restartScope.block = new CallbackRestart(changed, 1, onDone);
        }
    }

    /**
     * Draws a body-style text link with an 8-unit rounded clip and 6 units of padding that calls
     * onClick when tapped; used by AuthScreen for its mode links.
     */
    public static final void TextLinkButton(String text, Function0 onClick, ComposerImpl composer, int changed) {
        composer.startRestartGroup(-258878522);
        // text is compared only when the caller left bits 1 and 2 at zero, while onClick is always
        // compared; text unchanged (2) plus click unchanged (16) gives 18, which allows a skip.
        int flags = ((changed & 6) == 0 ? changed | (composer.changed(text) ? 4 : 2) : changed) | (composer.changedInstance(onClick) ? 32 : 16);
        if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
            long color = AppWidgets.currentColors(composer).textPrimary;
            TypeStyle body = ((AppTypography) composer.consume(TypographyLocals.localTypography)).body;
            RoundedCornerShape shape = CornerShapes.rounded(8.0F);
            // Clickable comes before padding in the chain, so the 6-unit padding is part of the
            // touch target.
            TextComposables.Text(text, ComposeExtensions.padding(ClickableModifiers.clickable(ModifierFunctions.clip(ModifierCompanion.INSTANCE, shape), false, null, onClick, 15), 6.0F), color, 0L, 0L, null, 0L, 0, false, 0,
                    0, body, composer, flags & 0xe, 0, 131064);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // The restart block keeps text and onClick so a restart redraws the same link.
            restartScope.block = new TextActionRestart(changed, 4, text, onClick);
        }
    }

    /**
     * Shows the app header, a horizontal pager of the three static pages, a row of page dots and a
     * button that reads "Continue" on earlier pages and "Get started" on the last, handing
     * lastPage, onGetStarted, the scope and the pager to a remembered action.
     */
    public static final void WelcomeScreen(Function0 onGetStarted, ComposerImpl composer, int changed) {
        composer.startRestartGroup(-661884654);
        // Unlike the other screens, the instance comparison is ORed in without checking whether
        // the caller already set bits 1 and 2.
        int flags = changed | (composer.changedInstance(onGetStarted) ? 4 : 2);
        if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
            AppColors colors = AppWidgets.currentColors(composer);
            // The page-count function is remembered once and shared by the pager factory and the
            // pageCountState assignment below.
            Object pageCountValue = composer.rememberedValue();
            EmptySentinel empty = ComposerCompanion.empty;
            if (pageCountValue == empty) {
                pageCountValue = new OnboardingStateFactory(1);
                composer.updateRememberedValue(pageCountValue);
            }
            Function0 pageCount = (Function0) pageCountValue;
            PagerSnapPosition snapPosition = PagerSnapDefaults.start;
            Object[] pagerKeys = new Object[0];
            PagerSaver saver = PagerModel.saver;
            // Both keys are constants, so after the first composition these checks are false and
            // the remembered factory is reused.
            boolean pagerChanged = composer.changed(0) | composer.changed(0.0F);
            Object pagerInit = composer.rememberedValue();
            if (pagerChanged || pagerInit == empty) {
                pagerInit = new PagerModelFactory(12, pageCount);
                composer.updateRememberedValue(pagerInit);
            }
            // The saver stores the pager's state so the current page comes back after saved-state
            // restoration.
            PagerModel pager = (PagerModel) StateSupport.rememberSaveableWithSaver(pagerKeys, saver, (Function0) pagerInit, composer, 0);
            // Reassigning the page-count function on every composition keeps a restored pager
            // using the current function rather than one captured before restoration.
            pager.pageCountState.setValue(pageCount);
            Object scopeValue = composer.rememberedValue();
            if (scopeValue == empty) {
                scopeValue = ComposeBasics.createCoroutineScope(composer);
                composer.updateRememberedValue(scopeValue);
            }
            CoroutineScope scope = (CoroutineScope) scopeValue;
            Modifier columnModifier = ComposeExtensions.padding(SizeModifiers.fillMaxSize, 24.0F);
            ColumnMeasurePolicy columnPolicy = ColumnLayout.columnMeasurePolicy(ComposeBasics.topArrangement, UiDefaults.start, composer, 0);
            int hashCode = Long.hashCode(composer.compositeKeyHash);
            CompositionLocalMap localMap = composer.currentCompositionLocalMap();
            Modifier materialized = NodeFunctions.materializeModifier(composer, columnModifier);
            NodeConstructor constructor = NodeOperations.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = NodeOperations.setMeasurePolicy;
            ComposeNodeSupport.setNodeValue(composer, columnPolicy, setMeasurePolicy);
            NodeSetter setLocalMap = NodeOperations.setLocalMap;
            ComposeNodeSupport.setNodeValue(composer, localMap, setLocalMap);
            Integer hash = hashCode;
            NodeSetter setHash = NodeOperations.setCompositeKeyHash;
            ComposeNodeSupport.setCompositeKeyHash(composer, hash, setHash);
            DeferredNodeAction applyDeferred = NodeOperations.applyDeferred;
            ComposeNodeSupport.applyNodeCallback(composer, applyDeferred);
            NodeSetter setModifier = NodeOperations.setModifier;
            ComposeNodeSupport.setNodeValue(composer, materialized, setModifier);
            VerticalAlignment centerVertically = UiDefaults.centerVertically;
            // Header row: launcher image, title, spacer and small label, centred vertically.
            RowMeasurePolicy headerPolicy = RowLayout.rowMeasurePolicy(ComposeBasics.startArrangement, centerVertically, composer, 48);
            int headerHash = Long.hashCode(composer.compositeKeyHash);
            CompositionLocalMap headerLocalMap = composer.currentCompositionLocalMap();
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            Modifier headerMaterialized = NodeFunctions.materializeModifier(composer, modifierCompanion);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposeNodeSupport.setNodeValue(composer, headerPolicy, setMeasurePolicy);
            ComposeNodeSupport.setNodeValue(composer, headerLocalMap, setLocalMap);
            NodeHashUpdates.applyCompositeKeyHash(headerHash, composer, setHash, composer, applyDeferred);
            ComposeNodeSupport.setNodeValue(composer, headerMaterialized, setModifier);
            ComposeFunctions.Image(ResourceLoader.painterResource(R.drawable.ic_launcher_foreground, composer), SizeModifiers.size(modifierCompanion, 44.0F), null, null, 0.0F, composer, 440);
            TypeStyle display = ((AppTypography) composer.consume(TypographyLocals.localTypography)).display;
            TextComposables.Text("RIVET", null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, display, composer, 6, 0, 131066);
            SpacerComposables.Spacer(composer, SizeModifiers.width(modifierCompanion, 8.0F));
            AppWidgets.SmallLabel("for Android", 0L, null, false, composer, 6, 14);
            composer.end(true);
            // Weight 1 lets the pager take all vertical space between the header and the dots;
            // each page is drawn by the remembered WelcomePageContent lambda.
            PagerComposables.HorizontalPager(pager, new WeightElement(1.0F, true), null, null, null, null, false, null, null, null,
                    ComposeExtensions.rememberComposableLambda(2075997563, new WelcomePageContent(colors, 0), composer), composer, 0);
            Modifier dotsModifier = ComposeExtensions.paddingSides(SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F), 0.0F, 0.0F, 0.0F, 20.0F, 7);
            // Dots are spaced 6 units apart.
            RowMeasurePolicy dotsPolicy = RowLayout.rowMeasurePolicy(new SpacedArrangement(6.0F, true, new ArrangementAlignment(0)), UiDefaults.top, composer, 6);
            int dotsHash = Long.hashCode(composer.compositeKeyHash);
            CompositionLocalMap dotsLocalMap = composer.currentCompositionLocalMap();
            Modifier dotsMaterialized = NodeFunctions.materializeModifier(composer, dotsModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposeNodeSupport.setNodeValue(composer, dotsPolicy, setMeasurePolicy);
            ComposeNodeSupport.setNodeValue(composer, dotsLocalMap, setLocalMap);
            NodeHashUpdates.applyCompositeKeyHash(dotsHash, composer, setHash, composer, applyDeferred);
            ComposeNodeSupport.setNodeValue(composer, dotsMaterialized, setModifier);
            composer.startReplaceGroup(-360325964);
            List allPages = OnboardingScreens.pages;
            int size = allPages.size();
            // The dot of the current page is wider and uses the accent colour
            for (int page = 0; page < size; page++) {
                // One animated width per dot; with three pages and page 1 current, dot 1 animates
                // to 22 units while dots 0 and 2 go to 6. Each call takes its own slot in loop
                // order, so the loop length must not change between compositions.
                State dotWidth = DpAnimations.animateDpAsState(pager.getCurrentPage() == page ? 22.0F : 6.0F, null, composer, 384, 10);
                Modifier dotModifier = ModifierFunctions.clip(SizeModifiers.width(SizeModifiers.height(modifierCompanion, 6.0F), ((Dp) dotWidth.getValue()).value), CornerShapes.circle);
                long dotColor;
                // Current dot gets the accent colour; the others use the outline colour.
                if (pager.getCurrentPage() == page) {
                    dotColor = colors.accent;
                } else {
                    dotColor = colors.outline;
                }
                BoxLayout.Box(AppWidgets.background(dotModifier, dotColor, ShapeConstants.rectangle), composer, 0);
            }
            // end(false) closes the loop's replace group and end(true) closes the dots row node.
            composer.end(false);
            composer.end(true);
            // With three pages, current page 2 is the last one, so the label becomes "Get
            // started".
            boolean lastPage = pager.getCurrentPage() == allPages.size() - 1;
            String buttonLabel = lastPage ? "Get started" : "Continue";
            // (flags & 0xe) == 4 means onGetStarted changed; the action is also rebuilt when
            // lastPage, the scope or the pager changes, so it never acts on a stale page flag.
            boolean nextChanged = composer.changed(lastPage) | (flags & 0xe) == 4 | composer.changedInstance(scope) | composer.changed(pager);
            Object nextAction = composer.rememberedValue();
            if (nextChanged || nextAction == empty) {
                nextAction = new WelcomeNextAction(lastPage, onGetStarted, scope, pager);
                composer.updateRememberedValue(nextAction);
            }
            // The button is built with the remembered action and the label chosen above.
            AppWidgets.PrimaryButton(buttonLabel, (Function0) nextAction, SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F), false, false, false, false, null, composer, 384, 248);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Selector 0 marks this as the welcome screen's restart, as opposed to the host's 1.
            restartScope.block = new CallbackScreenRestart(onGetStarted, changed, 0);
        }
    }
}
