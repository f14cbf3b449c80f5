/*
 * Renders the phone's relay controls with Jetpack Compose and handles the relay on/off switch.
 * RelayScreen collects three flows and derives everything it shows from them: the relay manager's
 * state, the mobile-wake network snapshot and the app settings. From these it builds the orb's
 * progress, a title and explanation for each relay status, action buttons, and notices about
 * metered data, roaming, budget and errors. RelayStatusOrb draws the tappable status orb, StepRow
 * draws one status line, and DownloadWorkerScreen shows the same transfers as one card each.
 * toggleRelay takes the permission requester, screen actions and relay state that the orb and
 * main-button lambdas capture, and it moves the shared relay state flow with compare-and-set
 * loops. Vector icons are built on first use and kept in static fields shared by every
 * composition.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.lanvivex.rivet.relay.RelayService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Holds the relay composables as static methods. Each one takes a ComposerImpl and a flags int
 * after its own arguments and opens and closes its own restart group.
 */
public abstract class RelayScreenKt {
    public static final int initialFlags;

    static {
        initialFlags = 0;
        int i2 = Color.defaultValue;
    }

    /**
     * Draws a 196 dp tappable orb for relayState. An animated canvas drawing of the same size sits
     * behind a 132 dp filled circle that holds a 48 dp icon, and f is the progress value that
     * drawing animates toward. Press scale, colors and progress all animate, so a status change
     * fades over 400 ms and a progress jump eases over 500 ms instead of snapping. changed carries
     * the caller's per-argument change bits, which the method widens with its own checks before
     * deciding whether to run.
     */
    public static final void RelayStatusOrb(final RelayState relayState, final float f, final Function0 onClick, ComposerImpl composerImpl, final int changed) {
        final RelayState relayState2;
        // getClass() on each reference parameter acts as a null check: a null relayState or
        // onClick throws NullPointerException here, before any group is opened.
        relayState.getClass();
        onClick.getClass();
        // The restart group opened here is closed by endRestartGroup at the bottom, on both the
        // run path and the skip path.
        composerImpl.startRestartGroup(-1764339650);
        // Each argument has its own slot in dirty. relayState adds 4 when its ordinal changed and
        // 2 when it did not, f adds 32 or 16, and onClick adds 256 or 128.
        int dirty = changed | (composerImpl.changed(relayState.ordinal()) ? 4 : 2) | (composerImpl.changed(f) ? 32 : 16) | (composerImpl.changedInstance(onClick) ? 256 : 128);
        // The mask 0x93 keeps bit 0 plus the "unchanged" bit of each slot (2, 16 and 128, which
        // sum to 146). Any changed argument leaves its unchanged bit clear, so the comparison is
        // true and the body runs. Only when all three report unchanged is the decision left to bit
        // 0 and shouldExecute.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            AppColors colors = RivetScreens.currentAppTheme(composerImpl);
            boolean z = (Boolean) composerImpl.consume(UiLocals.darkMode);
            Density density = (Density) composerImpl.consume(Locals.density);
            // rememberedValue returns what this slot stored on an earlier pass, or
            // SlotDefaults.EMPTY the first time. Storing a new InteractionSource only in that case
            // keeps one instance for as long as this call site lives, and the press tracking below
            // depends on that single instance.
            Object objL = composerImpl.rememberedValue();
            Object companion = SlotDefaults.EMPTY;
            if (objL == companion) {
                objL = new InteractionSource();
                composerImpl.updateRememberedValue(objL);
            }
            InteractionSource interactionSource = (InteractionSource) objL;
            // Reads whether the shared interaction source is pressed and springs the orb's scale
            // to 0.95 while pressed and back to 1.0 on release. The same source is handed to
            // clickable further down, and that is what feeds presses into it.
            State stateB = AnimateAsStateKt.animateFloat(((Boolean) Interactions.collectIsPressed(interactionSource, composerImpl).getValue()).booleanValue() ? 0.95f : 1.0f,
                    AnimationSpecs.spring(0.55f, 700.0f, null, 4), "orb", composerImpl, 3120, 20);
            // True for the three in-between states (validating network, authenticating, waiting
            // for PC). The flag goes to the canvas drawing together with the two looping animation
            // values.
            boolean zContains = ListHelpers.listOf(new RelayState[]{RelayState.VALIDATING_NETWORK, RelayState.AUTHENTICATING, RelayState.WAITING_FOR_PC}).contains(relayState);
            // The orb counts as active in every state except OFF and PREMIUM_REQUIRED. Active
            // picks the accent fill with the onAccent icon tint; otherwise the orb uses the muted
            // fill with the primary text tint. Each color fades over 400 ms.
            boolean z2 = relayState != RelayState.OFF && relayState != RelayState.PREMIUM_REQUIRED;
            // One infinite transition drives two looping values: the first climbs from 0 to 360
            // every 1400 ms with linear easing, and the second runs from 0 to 1 over 1600 ms.
            InfiniteTransition infiniteTransitionE = ComposeHelpers.rememberInfiniteTransition("orbinf", composerImpl, 0);
            AnimatedFloat animatedFloatH = ComposeHelpers.animateFloat(infiniteTransitionE, 0.0f, 360.0f,
                    AnimationSpecs.infiniteRepeatable(AnimationSpecs.tween(1400, 2, Easings.linear), 6), "rot", composerImpl, 29112, 0);
            AnimatedFloat animatedFloatH2 = ComposeHelpers.animateFloat(infiniteTransitionE, 0.0f, 1.0f,
                    AnimationSpecs.infiniteRepeatable(AnimationSpecs.tween(1600, 6, null), 4), "br", composerImpl, 29112, 0);
            State animatedValueA = ColorAnimationKt.animateColor(z2 ? colors.accent : colors.mutedFill, AnimationSpecs.tween(400, 6, null), "fill", composerImpl, 432, 8);
            State animatedValueA2 = ColorAnimationKt.animateColor(z2 ? colors.onAccent : colors.textPrimary, AnimationSpecs.tween(400, 6, null), "icon", composerImpl, 432, 8);
            // The progress value animates toward f over 500 ms. dirty >> 3 & 0xe moves f's slot
            // (bits 4 to 6) down into the first slot (bits 1 to 3), so the callee can see whether
            // f itself changed.
            State animatedValueB = AnimateAsStateKt.animateFloat(f, AnimationSpecs.tween(500, 6, null), "prog", composerImpl, dirty >> 3 & 0xe | 0xc30, 20);
            EmptyModifier companion2 = EmptyModifier.INSTANCE;
            Modifier modifierScale = Transforms.scale(SizeKt.size(companion2, 196.0f), ((Number) stateB.getValue()).floatValue());
            // (dirty & 0x380) == 256 means onClick's slot reports a change. The click handler is
            // rebuilt when onClick or the density changes; otherwise the remembered handler is
            // reused.
            boolean zO = (dirty & 0x380) == 256 | composerImpl.changedInstance(density);
            Object objL2 = composerImpl.rememberedValue();
            if (zO || objL2 == companion) {
                objL2 = new ClickHandler(density, onClick, 1);
                composerImpl.updateRememberedValue(objL2);
            }
            // The whole 196 dp box, scaled by the press animation, is the click target. Passing
            // interactionSource here is what lets collectIsPressed above see presses.
            Modifier modifierH = ClickableKt.clickable(modifierScale, interactionSource, null, false, null, (Function0) objL2, 28);
            BiasAlignment biasAlignment = Alignments.center;
            MeasurePolicy measurePolicyD = BoxKt.boxMeasurePolicy(biasAlignment, false);
            int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap compositionLocalMapL = composerImpl.currentCompositionLocalMap();
            Modifier modifierW = ComposeUtils.materialize(composerImpl, modifierH);
            ComposeUiNode.companion.getClass();
            NodeConstructor nodeConstructor = ComposeNodes.constructor;
            // Emits a layout node. While the composer is inserting, a new node is created from the
            // constructor; otherwise the node already at this position is reused. The setters that
            // follow then push the measure policy, composition locals, key hash and materialized
            // modifier onto it. Every such node start is paired with a later end(true) that closes
            // it.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposeUpdater.set(composerImpl, measurePolicyD, ComposeNodes.setMeasurePolicy);
            ComposeUpdater.set(composerImpl, compositionLocalMapL, ComposeNodes.setLocalMap);
            Setter setter = ComposeNodes.setKeyHash;
            ComposeUpdater.setHash(composerImpl, keyHash, setter);
            NodeUpdater setter2 = ComposeNodes.reusableUpdate;
            ComposeUpdater.update(composerImpl, setter2);
            ComposeUpdater.set(composerImpl, modifierW, ComposeNodes.setModifier);
            Modifier modifierF = SizeKt.size(companion2, 196.0f);
            // The drawing lambda is rebuilt when any of these change: the status ((dirty & 0xe) ==
            // 4), dark mode, the colors, the busy flag, or any of the three animation holders. It
            // captures the holders themselves, not their current values, so their values are read
            // inside the lambda.
            boolean zF = (dirty & 0xe) == 4 | composerImpl.changed(z) | composerImpl.changed(colors) | composerImpl.changed(animatedFloatH2)
                    | composerImpl.changed(zContains) | composerImpl.changed(animatedFloatH) | composerImpl.changed(animatedValueB);
            Object objL3 = composerImpl.rememberedValue();
            if (zF || objL3 == companion) {
                objL3 = new OrbAnimationLambda(relayState, z, colors, zContains, animatedFloatH2, animatedFloatH, animatedValueB);
                composerImpl.updateRememberedValue(objL3);
            }
            // The canvas has the same 196 dp size as the outer box. Because the centered box
            // stacks its children in emission order, it sits behind the circle emitted next.
            ComposeStates.canvas(modifierF, (Function1) objL3, composerImpl, 6);
            // The inner circle is a 132 dp square clipped to a circle shape layer and filled with
            // the animated fill color, so the fill fade chosen by the active check shows here.
            Modifier modifierI = RivetScreens.background(StatusHelpers.withShapeLayer(SizeKt.size(companion2, 132.0f), Shapes.circle), ((Color) animatedValueA.getValue()).value, AnimationSpecs.rectangleShape);
            MeasurePolicy measurePolicyD2 = BoxKt.boxMeasurePolicy(biasAlignment, false);
            int keyHash2 = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap compositionLocalMapL2 = composerImpl.currentCompositionLocalMap();
            Modifier modifierW2 = ComposeUtils.materialize(composerImpl, modifierI);
            composerImpl.startReusableNode();

            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposeUpdater.set(composerImpl, measurePolicyD2, ComposeNodes.setMeasurePolicy);
            ComposeUpdater.set(composerImpl, compositionLocalMapL2, ComposeNodes.setLocalMap);
            ComposeSetters.setKeyHash(keyHash2, composerImpl, setter, composerImpl, setter2);
            ComposeUpdater.set(composerImpl, modifierW2, ComposeNodes.setModifier);

            RelayState relayState3 = RelayState.PAUSED;
            // PAUSED shows the pause icon; every other state, including OFF, shows the relay icon.
            // The icon is drawn at 48 dp in the animated icon tint.
            VectorImage imageVectorH = relayState == relayState3 ? Interactions.pauseIcon() : ComposeStates.relayIcon();
            IconKt.icon(432, 0, ((Color) animatedValueA2.getValue()).value, composerImpl, imageVectorH, SizeKt.size(companion2, 48.0f), null);
            // The first end(true) closes the inner circle node and the second closes the outer 196
            // dp box, in reverse order of opening.
            composerImpl.end(true);
            composerImpl.end(true);
            // Both branches assign relayState2 so the restart block below can capture a final copy
            // of the argument.
            relayState2 = relayState;
        } else {
            relayState2 = relayState;
            composerImpl.skipToGroupEnd();
        }
        // endRestartGroup returns a scope only when this call may need to run again on its own.
        // The stored block keeps the same four arguments so the runtime can rerun this function
        // without its caller.
        ScopeUpdate scopeUpdateR = composerImpl.endRestartGroup();
        if (scopeUpdateR != null) {
            scopeUpdateR.block = new RelayStatusOrbUpdate(relayState2, f, onClick, changed);
        }
    }

    /**
     * Builds the full relay screen from live state. It shows the status orb with transfer
     * progress, the status title and explanation, the enable/stop and pause/resume buttons, and
     * recovery actions for missing mobile data and network confirmation. Below those come cards
     * for activation, preparation and live figures, plus notices about cost and errors. It also
     * sets up the activity-result launcher record that toggleRelay later reads through the
     * permission requester.
     */
    public static final void RelayScreen(final ScreenActions screenActions, ComposerImpl composerImpl, final int i) {
        screenActions.getClass();
        composerImpl.startRestartGroup(-885923210);
        int dirty;
        // When the caller has not set screenActions's slot (bits 1 and 2 both zero), this call
        // checks the argument itself and adds 4 if it changed or 2 if not. A slot the caller
        // already set is kept as is.
        if ((i & 6) == 0) {
            dirty = i | (composerImpl.changed(screenActions) ? 4 : 2);
        } else {
            dirty = i;
        }
        // The low two bits decide the skip: a value of 2 means screenActions was unchanged, and
        // only then is skipping left to shouldExecute.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            AppColors colors = RivetScreens.currentAppTheme(composerImpl);
            LocalKey localContext = AndroidCompositionLocals_androidKt.LocalContext;
            Context context = (Context) composerImpl.consume(localContext);
            // Three held states are read with getValue throughout the body: the relay manager's
            // state, the mobile-wake network snapshot and the app settings. Every section below
            // derives from their current values.
            ObservedState observedStateQ = ComposeStates.collectAsState(AppContainer.relayManager().state, composerImpl);
            ObservedState observedStateQ2 = ComposeStates.collectAsState(AppContainer.mobileWake().snapshot, composerImpl);
            State settingsState = ComposeStates.collectAsState((StateFlow) AppContainer.settings().state, composerImpl);
            // contract is a new object on every pass. It goes into the launcher lambda and into
            // both change checks below.
            Marker contract = new Marker(11);
            Object objL = composerImpl.rememberedValue();
            Object companion = SlotDefaults.EMPTY;
            // The result callback is remembered once. rememberUpdated then wraps it, and the
            // contract, in holders, so later readers reach the latest instance.
            if (objL == companion) {
                objL = new LaunchLambda(29);
                composerImpl.updateRememberedValue(objL);
            }
            Function1 onResult = (Function1) objL;
            ListHelpers.rememberUpdated(contract, composerImpl);
            ObservedState updatedOnResult = ListHelpers.rememberUpdated(onResult, composerImpl);
            Object[] objArr = new Object[0];
            Object objL2 = composerImpl.rememberedValue();
            if (objL2 == companion) {
                objL2 = new SaveableInitLambda(1);
                composerImpl.updateRememberedValue(objL2);
            }
            // rememberSaved produces a string from SaveableInitLambda on the first run and
            // restores the same string when state is restored. The string is passed, along with
            // the registry, to the launcher lambda as its key.
            String str = (String) SaveableOps.rememberSaved(objArr, null, (Function0) objL2, composerImpl, 3072);
            // The activity comes from the registry-owner local when one is provided; only when
            // that local is null does the code walk the Context chain. The two branches use
            // different replace-group keys, and end(false) below closes whichever group was
            // opened.
            BaseActivity baseActivity = (BaseActivity) composerImpl.consume(ActivityLocals.registryOwner);
            if (baseActivity == null) {
                composerImpl.startReplaceGroup(1213380307);
                Context context2 = (Context) composerImpl.consume(localContext);
                // Unwrap the context chain until the hosting activity is found
                while (true) {
                    if (context2 instanceof ContextWrapper) {
                        if (!(context2 instanceof BaseActivity)) {
                            context2 = ((ContextWrapper) context2).getBaseContext();
                            continue;
                        }
                    } else {
                        context2 = null;
                    }
                    baseActivity = (BaseActivity) context2;
                    break;
                }
            } else {
                composerImpl.startReplaceGroup(1213379439);
            }
            composerImpl.end(false);
            // Without an owner there is no registry to register against. The screen reports this
            // through Check.illegalState and stops composing.
            if (baseActivity == null) {
                Check.illegalState("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner");
                return;
            }
            ResultRegistry activityResultRegistry = baseActivity.registry;
            Object objL3 = composerImpl.rememberedValue();
            if (objL3 == companion) {
                // RecordHolder is remembered with no keys, so one instance lives as long as this
                // screen does. PermissionRequester wraps that same holder, and toggleRelay reads
                // the launcher through permissionRequester.holder.launcher.
                objL3 = new RecordHolder();
                composerImpl.updateRememberedValue(objL3);
            }
            RecordHolder recordHolder = (RecordHolder) objL3;
            Object objL4 = composerImpl.rememberedValue();
            if (objL4 == companion) {
                objL4 = new PermissionRequester(recordHolder);
                composerImpl.updateRememberedValue(objL4);
            }
            PermissionRequester permissionRequester = (PermissionRequester) objL4;
            // The launcher lambda is rebuilt when the holder, the registry, the saved key, the
            // contract or the updated-callback holder changes.
            boolean zH = composerImpl.changedInstance(recordHolder) | composerImpl.changedInstance(activityResultRegistry) | composerImpl.changed(str)
                    | composerImpl.changedInstance(contract) | composerImpl.changed(updatedOnResult);
            Object objL5 = composerImpl.rememberedValue();
            if (zH || objL5 == companion) {
                objL5 = new PermissionLambda(recordHolder, activityResultRegistry, str, contract, updatedOnResult, 0);
                composerImpl.updateRememberedValue(objL5);
            }
            Function1 function1 = (Function1) objL5;
            // The effect job is rebuilt on a narrower set of keys: the saved key, the registry and
            // the contract.
            boolean registryChanged = composerImpl.changed(activityResultRegistry);
            boolean zH2 = composerImpl.changed(str) | registryChanged | composerImpl.changed(contract);
            Object objL6 = composerImpl.rememberedValue();
            if (zH2 || objL6 == companion) {
                objL6 = new DisposableEffectJob(function1);
                composerImpl.updateRememberedValue(objL6);
            }
            DisposableEffectJob resultCallback = (DisposableEffectJob) objL6;
            // The outer column is full width, vertically scrollable and padded; its children stack
            // from the top and align to the start.
            Modifier modifierW = ComposeHelpers.padding(StatusHelpers.verticalScrollable(SizeKt.fillMaxWidthModifier, StatusHelpers.rememberScope(composerImpl)), 16.0f, 0.0f, 2);
            ArrangementSpec top = Arrangements.top;
            MeasurePolicy columnMeasurePolicyA = ColumnLayouts.columnPolicy(top, Alignments.start, composerImpl, 0);
            int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            Modifier modifierW2 = ComposeUtils.materialize(composerImpl, modifierW);
            ComposeUiNode.companion.getClass();
            NodeConstructor nodeConstructor = ComposeNodes.constructor;
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposeUpdater.set(composerImpl, columnMeasurePolicyA, ComposeNodes.setMeasurePolicy);
            ComposeUpdater.set(composerImpl, localMap, ComposeNodes.setLocalMap);
            ComposeUpdater.setHash(composerImpl, keyHash, ComposeNodes.setKeyHash);
            ComposeUpdater.update(composerImpl, ComposeNodes.reusableUpdate);
            ComposeUpdater.set(composerImpl, modifierW2, ComposeNodes.setModifier);

            RivetScreens.SectionHeader("Relay", null, null, composerImpl, 54, 4);

            EmptyModifier companion2 = EmptyModifier.INSTANCE;
            Modifier modifierB = SizeKt.fillMaxWidth(companion2, 1.0f);
            // An inner, full-width column centers the orb, title, explanation and button rows
            // horizontally. It stays open until the end(true) after the network-confirmation
            // button.
            MeasurePolicy columnMeasurePolicyA2 = ColumnLayouts.columnPolicy(top, Alignments.centerHorizontally, composerImpl, 48);
            int keyHash2 = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap2 = composerImpl.currentCompositionLocalMap();
            Modifier modifierW3 = ComposeUtils.materialize(composerImpl, modifierB);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposeUpdater.set(composerImpl, columnMeasurePolicyA2, ComposeNodes.setMeasurePolicy);
            ComposeUpdater.set(composerImpl, localMap2, ComposeNodes.setLocalMap);
            ComposeSetters.setKeyHash(keyHash2, composerImpl, ComposeNodes.setKeyHash, composerImpl, ComposeNodes.reusableUpdate);
            ComposeUpdater.set(composerImpl, modifierW3, ComposeNodes.setModifier);

            // Progress is summed over all transfers: downloaded bytes in one pass and assigned
            // bytes in another, then progressFraction turns the pair into the orb's fraction. For
            // two transfers at 30 of 100 MB and 20 of 50 MB it receives 50 MB and 150 MB. With no
            // transfers both sums are zero, and that case is left to progressFraction.
            RelayState relayState = ((DownloadState) observedStateQ.getValue()).status;
            Iterator it = ((DownloadState) observedStateQ.getValue()).transfers.iterator();
            // assignedTotal stays zero here; it is only summed later, for the metered-cellular
            // notice.
            long assignedTotal = 0L;
            long size = 0L;
            while (it.hasNext()) {
                size += ((TransferProgress) it.next()).downloadedBytes();
            }

            Iterator it2 = ((DownloadState) observedStateQ.getValue()).transfers.iterator();
            long size2 = 0L;
            while (it2.hasNext()) {
                size2 += ((TransferProgress) it2.next()).assignedBytes();
            }
            float fG = StatusHelpers.progressFraction(size, size2);

            boolean zF = composerImpl.changed(observedStateQ) | composerImpl.changedInstance(permissionRequester);
            // actionsDirty isolates screenActions's slot. A value of 4 means it changed, which is
            // one of the conditions that rebuild the remembered lambdas below.
            int actionsDirty = dirty & 0xe;
            boolean zF1 = zF | actionsDirty == 4;
            Object objL7 = composerImpl.rememberedValue();
            if (zF1 || objL7 == companion) {
                // The orb's click lambda is variant 0. It is rebuilt when the relay state holder,
                // the permission requester or screenActions changes.
                objL7 = new ToggleRelayLambda(permissionRequester, screenActions, observedStateQ, 0);
                composerImpl.updateRememberedValue(objL7);
            }
            // The orb is given 0 for its change flags, so it checks all three of its arguments
            // itself.
            RelayStatusOrb(relayState, fG, (Function0) objL7, composerImpl, 0);

            SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 18.0f));

            // The status and the network snapshot are read again here. getClass() makes a null in
            // either fail at once rather than inside the switch.
            RelayState relayState2 = ((DownloadState) observedStateQ.getValue()).status;
            NetworkSnapshot networkState = (NetworkSnapshot) observedStateQ2.getValue();

            relayState2.getClass();
            networkState.getClass();

            TextPair textPair;

            // Maps each status ordinal from 0 to 9 to a title and an explanation. The cases depend
            // on the declaration order of the status enum, so reordering its constants changes
            // which text appears. Any other ordinal reaches Check.noWhenBranch.
            switch (relayState2.ordinal()) {
                case 0:
                    textPair = new TextPair("Relay is off",
                            "Turn it on to let RIVET on your PC use this phone's mobile data as a second connection.");
                    break;
                case 1:
                    textPair = new TextPair("Premium required",
                            "Relay is part of RIVET Premium. Sign in with an eligible account.");
                    break;
                case 2:
                    textPair = new TextPair("Validating network", "Bringing up mobile data for the download worker\u2026");
                    break;
                case 3: {
                    // Picks the first matching cause in a fixed order: airplane mode, then mobile
                    // data explicitly off, then no SIM, then a lost cellular event, then a generic
                    // message. mobileDataEnabled is compared with Boolean.FALSE, so a null value
                    // does not count as off. For example, with airplane mode off, mobile data
                    // null, a SIM present and no LOST event, the generic text is shown.
                    String reason = networkState.airplaneMode ? "Airplane mode is on. Turn it off to use mobile data."
                            : ObjectHelpers.areEqual(networkState.mobileDataEnabled, Boolean.FALSE)
                            ? "Mobile data is turned off. Enable it in your phone's settings."
                            : !networkState.hasSim ? "No SIM or cellular service available."
                            : networkState.cellularEvent == CellularEvent.LOST ? "The cellular connection was lost. Retrying when it returns."
                            : "Android couldn't provide a cellular connection. Check mobile data, then retry.";
                    textPair = new TextPair("Mobile data unavailable", reason);
                    break;
                }
                case 4:
                    textPair = new TextPair("Waiting for your PC",
                            "Connect the USB cable in File transfer mode and open RIVET on Windows with the same account.");
                    break;
                case 5:
                    textPair = new TextPair("Authenticating", "Verifying your paired PC over USB\u2026");
                    break;
                case 6:
                    textPair = new TextPair("Confirm network", "Your phone and PC may share the same internet connection.");
                    break;
                case 7:
                    textPair = new TextPair("Ready", "Your PC can now assign parts of its downloads to this phone.");
                    break;
                case 8:
                    textPair = new TextPair("Relay active", "Downloading over mobile data and streaming to your PC.");
                    break;
                case 9:
                    textPair = new TextPair("Paused", "Downloads are paused. Data already fetched is kept.");
                    break;
                default:
                    Check.noWhenBranch();
                    return;
            }
            // The pair's first value becomes the title and its second the explanation.
            String strE = (String) textPair.first;
            String strT = (String) textPair.second;

            // The title goes through animatedContent keyed by its string, so a status change
            // animates from the old title to the new one. TitleLambda draws each title with the
            // theme colors.
            ComposeUtils.animatedContent(strE, null, null, null, "ptitle", null, ComposeHelpers.composableLambda(-262865908, new TitleLambda(colors, 1), composerImpl), composerImpl, 1597440, 46);

            SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 6.0f));

            TextStyle bodyStyle = ((TypeScale) composerImpl.consume(TypographyLocal.LOCAL)).body;
            long secondaryColor = colors.textSecondary;
            // The explanation uses the body style in the secondary text color, with padding.
            TextViews.text(strT, ComposeHelpers.padding(companion2, 24.0f, 0.0f, 2), secondaryColor, 0L, 0L, new TextAlign(3), 0L, 0, false, 0, 0, bodyStyle, composerImpl, 48, 0, 130040);

            SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 18.0f));

            // The button row spaces its children 10 dp apart.
            SpacedArrangement spacedBy = new SpacedArrangement(10.0f, true, null);
            VerticalAlignment rowAlignment = Alignments.buttonRowAlignment;
            MeasurePolicy rowColumnPolicyA = RowLayouts.rowPolicy(spacedBy, rowAlignment, composerImpl, 6);
            int keyHash3 = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap3 = composerImpl.currentCompositionLocalMap();
            Modifier modifierW4 = ComposeUtils.materialize(composerImpl, companion2);
            ComposeUiNode.companion.getClass();
            NodeConstructor nodeConstructor2 = ComposeNodes.constructor;
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor2);
            } else {
                composerImpl.useNode();
            }
            Setter setMeasurePolicy = ComposeNodes.setMeasurePolicy;
            ComposeUpdater.set(composerImpl, rowColumnPolicyA, setMeasurePolicy);
            Setter setLocalMap = ComposeNodes.setLocalMap;
            ComposeUpdater.set(composerImpl, localMap3, setLocalMap);
            Setter setKeyHash = ComposeNodes.setKeyHash;
            ComposeUpdater.setHash(composerImpl, keyHash3, setKeyHash);
            NodeUpdater reusableUpdate = ComposeNodes.reusableUpdate;
            ComposeUpdater.update(composerImpl, reusableUpdate);
            Setter setModifier = ComposeNodes.setModifier;
            ComposeUpdater.set(composerImpl, modifierW4, setModifier);

            // The enabled flag chooses both the label and the icon: "Stop Relay" with the stop
            // square, otherwise "Enable Relay" with the power symbol.
            String str2 = ((DownloadState) observedStateQ.getValue()).enabled ? "Stop Relay" : "Enable Relay";
            VectorImage imageVector;
            // Material icons are built once and cached in static fields
            if (((DownloadState) observedStateQ.getValue()).enabled) {
                imageVector = IconCache.stop;
                if (imageVector == null) {
                    // The path is an 8-to-16 square drawn inside a 6-to-18 square on the 24-unit
                    // grid. The relative move from (16, 8) by (2, -2) lands on the outer square's
                    // corner at (18, 6). That move is appended straight to path.nodes, the same
                    // list later handed to addPath.
                    VectorBuilder builder = new VectorBuilder("Outlined.Stop", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int fillType = VectorDefaults.fillType;
                    SolidFill fill = new SolidFill(ColorConstants.BLACK);
                    PathSketch path = new PathSketch(1);
                    path.moveTo(16.0f, 8.0f);
                    path.verticalLineToRelative(8.0f);
                    path.horizontalLineTo(8.0f);
                    path.verticalLineTo(8.0f);
                    path.horizontalLineToRelative(8.0f);
                    RelativeMoveTo relativeMoveTo = new RelativeMoveTo(2.0f, -2.0f);
                    ArrayList nodes = path.nodes;
                    nodes.add(relativeMoveTo);
                    path.horizontalLineTo(6.0f);
                    path.verticalLineToRelative(12.0f);
                    path.horizontalLineToRelative(12.0f);
                    path.verticalLineTo(6.0f);
                    path.close();
                    VectorBuilder.addPath(builder, nodes, fill);
                    imageVector = builder.build();
                    IconCache.stop = imageVector;
                }
            } else {
                imageVector = ComposeUpdater.powerIcon;
                if (imageVector == null) {
                    // The power icon is cached in ComposeUpdater.powerIcon rather than IconCache.
                    // Its path is a bar two units wide from y 3 to y 13, plus an open ring built
                    // from two concentric arcs.
                    VectorBuilder builder = new VectorBuilder("Outlined.PowerSettingsNew", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int fillType = VectorDefaults.fillType;
                    SolidFill fill = new SolidFill(ColorConstants.BLACK);
                    PathSketch path = new PathSketch(1);
                    path.moveTo(13.0f, 3.0f);
                    path.horizontalLineToRelative(-2.0f);
                    path.verticalLineToRelative(10.0f);
                    path.horizontalLineToRelative(2.0f);
                    path.lineTo(13.0f, 3.0f);
                    path.close();
                    path.moveTo(17.83f, 5.17f);
                    path.lineToRelative(-1.42f, 1.42f);
                    path.curveTo(17.99f, 7.86f, 19.0f, 9.81f, 19.0f, 12.0f);
                    path.curveToRelative(0.0f, 3.87f, -3.13f, 7.0f, -7.0f, 7.0f);
                    path.reflectiveCurveToRelative(-7.0f, -3.13f, -7.0f, -7.0f);
                    path.curveToRelative(0.0f, -2.19f, 1.01f, -4.14f, 2.58f, -5.42f);
                    path.lineTo(6.17f, 5.17f);
                    path.curveTo(4.23f, 6.82f, 3.0f, 9.26f, 3.0f, 12.0f);
                    path.curveToRelative(0.0f, 4.97f, 4.03f, 9.0f, 9.0f, 9.0f);
                    path.reflectiveCurveToRelative(9.0f, -4.03f, 9.0f, -9.0f);
                    path.curveToRelative(0.0f, -2.74f, -1.23f, -5.18f, -3.17f, -6.83f);
                    path.close();
                    VectorBuilder.addPath(builder, path.nodes, fill);
                    imageVector = ComposeUpdater.powerIcon = builder.build();
                }
            }

            boolean enabled = ((DownloadState) observedStateQ.getValue()).enabled;
            // The main button's lambda is variant 1 of the same toggle lambda, rebuilt on the same
            // three changes as the orb's.
            boolean zF2 = composerImpl.changed(observedStateQ) | composerImpl.changedInstance(permissionRequester) | actionsDirty == 4;
            Object objL8 = composerImpl.rememberedValue();
            if (zF2 || objL8 == companion) {
                objL8 = new ToggleRelayLambda(permissionRequester, screenActions, observedStateQ, 1);
                composerImpl.updateRememberedValue(objL8);
            }

            RivetScreens.actionButton(str2, (Function0) objL8, null, false, false, enabled, false, imageVector, composerImpl, 0, 92);

            // Pause/Resume appears only while the relay is enabled and USB reports CONNECTED. It
            // shares the row with the main button.
            if (((DownloadState) observedStateQ.getValue()).enabled && ((DownloadState) observedStateQ.getValue()).usb == UsbPhase.CONNECTED) {
                composerImpl.startReplaceGroup(-855118271);

                // The paused flag picks "Resume" with a play arrow, otherwise "Pause" with the
                // pause icon.
                String str3 = ((DownloadState) observedStateQ.getValue()).paused ? "Resume" : "Pause";
                boolean zF3 = composerImpl.changed(observedStateQ);
                Object objL9 = composerImpl.rememberedValue();
                if (zF3 || objL9 == companion) {
                    objL9 = new PauseToggleLambda(observedStateQ, 5);
                    composerImpl.updateRememberedValue(objL9);
                }
                Function0 function0 = (Function0) objL9;

                VectorImage imageVector2;
                if (((DownloadState) observedStateQ.getValue()).paused) {
                    imageVector2 = IconCache.playArrow;
                    if (imageVector2 == null) {
                        // The play arrow is an outline: an outer triangle through (8, 5), (8, 19)
                        // and (19, 12), cut by an inner triangle through (10, 8.64), (15.27, 12)
                        // and (10, 15.36).
                        VectorBuilder builder = new VectorBuilder("Outlined.PlayArrow", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType = VectorDefaults.fillType;
                        SolidFill fill = new SolidFill(ColorConstants.BLACK);
                        PathSketch path = new PathSketch(1);
                        path.moveTo(10.0f, 8.64f);
                        path.lineTo(15.27f, 12.0f);
                        path.lineTo(10.0f, 15.36f);
                        path.verticalLineTo(8.64f);
                        path.moveTo(8.0f, 5.0f);
                        path.verticalLineToRelative(14.0f);
                        path.lineToRelative(11.0f, -7.0f);
                        path.lineTo(8.0f, 5.0f);
                        path.close();
                        VectorBuilder.addPath(builder, path.nodes, fill);
                        imageVector2 = builder.build();
                        IconCache.playArrow = imageVector2;
                    }
                } else {
                    imageVector2 = Interactions.pauseIcon();
                }
                RivetScreens.actionButton(str3, function0, null, false, false, true, false, imageVector2, composerImpl, 196608, 92);
            } else {
                composerImpl.startReplaceGroup(-744138916);
            }
            // end(false) closes the pause replace group, and end(true) then closes the button row
            // node.
            composerImpl.end(false);
            composerImpl.end(true);

            // NO_MOBILE_DATA adds a second 10 dp-spaced row with two buttons. The settings lambda
            // is keyed to the Context and rebuilt when that instance changes. The retry lambda is
            // remembered once with no keys.
            if (((DownloadState) observedStateQ.getValue()).status == RelayState.NO_MOBILE_DATA) {
                composerImpl.startReplaceGroup(1913504043);

                SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 10.0f));

                MeasurePolicy rowColumnPolicyA2 = RowLayouts.rowPolicy(new SpacedArrangement(10.0f, true, null), rowAlignment, composerImpl, 6);
                int keyHash4 = Long.hashCode(composerImpl.compoundKeyHash);
                CompositionLocalMap localMap4 = composerImpl.currentCompositionLocalMap();
                Modifier modifierW5 = ComposeUtils.materialize(composerImpl, companion2);
                composerImpl.startReusableNode();

                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor2);
                } else {
                    composerImpl.useNode();
                }
                ComposeUpdater.set(composerImpl, rowColumnPolicyA2, setMeasurePolicy);
                ComposeUpdater.set(composerImpl, localMap4, setLocalMap);

                ComposeSetters.setKeyHash(keyHash4, composerImpl, setKeyHash, composerImpl, reusableUpdate);
                ComposeUpdater.set(composerImpl, modifierW5, setModifier);

                boolean zF4 = composerImpl.changedInstance(context);
                Object objL10 = composerImpl.rememberedValue();
                if (zF4 || objL10 == companion) {
                    objL10 = new OpenSettingsLambda(context, 1);
                    composerImpl.updateRememberedValue(objL10);
                }
                RivetScreens.actionButton("Mobile data settings", (Function0) objL10, null, false, false, true, false, null, composerImpl, 196614, 220);

                Object objL11 = composerImpl.rememberedValue();
                if (objL11 == companion) {
                    objL11 = new RetryLambda(7);
                    composerImpl.updateRememberedValue(objL11);
                }
                RivetScreens.actionButton("Retry", (Function0) objL11, null, false, false, true, false, null, composerImpl, 196662, 220);

                composerImpl.end(true);
            } else {
                composerImpl.startReplaceGroup(1907937280);
            }
            composerImpl.end(false);
            // The "Confirm network" step: the user accepts that phone and PC may share one connection.
            if (((DownloadState) observedStateQ.getValue()).status == RelayState.NEEDS_CONFIRMATION) {
                composerImpl.startReplaceGroup(1913504044);
                // ConfirmNetworkLambda is created fresh on each pass rather than remembered.
                RivetScreens.actionButton("Continue anyway", new ConfirmNetworkLambda(), null, false, false, true, false, null, composerImpl, 196614, 220);
            } else {
                composerImpl.startReplaceGroup(1913504045);
            }
            composerImpl.end(false);
            // Closes the centered column; the sections below go back to the outer, start-aligned
            // column.
            composerImpl.end(true);

            // The Activation card appears only while the relay is enabled. Its content lambda gets
            // both the network snapshot and the relay state.
            if (((DownloadState) observedStateQ.getValue()).enabled) {
                composerImpl.startReplaceGroup(-591741852);
                RivetScreens.sectionLabel("Activation", null, composerImpl, 6);
                RivetScreens.card(null, null, 0.0f, ComposeHelpers.composableLambda(308327691, new SwitchingLambda(3, observedStateQ2, observedStateQ), composerImpl), composerImpl, 3072, 7);
            } else {
                composerImpl.startReplaceGroup(-597702346);
            }
            composerImpl.end(false);

            RivetScreens.sectionLabel("Before you relay", null, composerImpl, 6);

            // The "Before you relay" card is always shown. Its content gets the theme colors, the
            // relay state and the network snapshot.
            RivetScreens.card(null, null, 0.0f, ComposeHelpers.composableLambda(1069607280, new TransferScreenLambda(colors, observedStateQ, observedStateQ2), composerImpl), composerImpl, 3072, 7);

            NetworkInfo activeNetwork = ((NetworkSnapshot) observedStateQ2.getValue()).activeNetwork;
            NetworkInfo cellularNetwork;
            // The data-cost notice requires the active network to be cellular and metered. A null
            // network fails the first test, and activeNetwork is read a second time for the
            // metered flag.
            if ((activeNetwork != null ? activeNetwork.transport : null) == NetworkType.CELLULAR
                    && (cellularNetwork = ((NetworkSnapshot) observedStateQ2.getValue()).activeNetwork) != null && cellularNetwork.metered) {
                composerImpl.startReplaceGroup(-589603441);

                SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 10.0f));

                // remainingBytes and the assigned total summed next are both formatted with
                // formatBytes for the message.
                long bBudgetBytes = ((DownloadState) observedStateQ.getValue()).remainingBytes();
                Iterator it3 = ((DownloadState) observedStateQ.getValue()).transfers.iterator();
                while (it3.hasNext()) {
                    assignedTotal = ((TransferProgress) it3.next()).assignedBytes() + assignedTotal;
                }
                String strT2 = StatusHelpers.formatBytes(assignedTotal);
                String strT3 = StatusHelpers.formatBytes(bBudgetBytes);

                // A dataBudgetMb of 0 is read as no limit. Otherwise the estimate is shown against
                // the budget converted at 1048576 bytes per MB; 500 MB, for example, becomes
                // 524,288,000 bytes. The long literal keeps the product in long arithmetic, where
                // an int product would wrap from 2048 MB upward.
                String strT4 = ((AppSettings) settingsState.getValue()).dataBudgetMb == 0
                        ? "unlimited"
                        : StatusHelpers.formatBytes(((DownloadState) observedStateQ.getValue()).mobileBytesEstimate) + " of " + StatusHelpers.formatBytes(((AppSettings) settingsState.getValue()).dataBudgetMb * 1048576L);

                // Produces "Relay uses your mobile data allowance. Assigned to this phone: A (R
                // left). Budget: B." A is the assigned total, R the remaining bytes, and B either
                // "unlimited" or the estimate-of-budget text.
                String str4 = ComposeSetters.append(new StringBuilder("Relay uses your mobile data allowance. Assigned to this phone: ")
                        .append(strT2).append(" (").append(strT3).append(" left). Budget: "), strT4, ".");

                RivetScreens.notice(0, 10, 0L, composerImpl, AnimationSpecs.infoIcon(), null, str4);
            } else {
                composerImpl.startReplaceGroup(-597702346);
            }
            composerImpl.end(false);

            NetworkInfo networkInfo2 = ((NetworkSnapshot) observedStateQ2.getValue()).activeNetwork;
            // The roaming warning shows whenever the active network reports roaming, whatever its
            // transport.
            if (networkInfo2 != null && networkInfo2.roaming) {
                composerImpl.startReplaceGroup(-589151368);
                SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 10.0f));
                RivetScreens.notice(6, 8, colors.warning, composerImpl, ObjectHelpers.warningIcon(), null, "You're roaming. Mobile data may cost more.");
            } else {
                composerImpl.startReplaceGroup(-597702346);
            }
            composerImpl.end(false);

            // budgetExceeded comes from the relay state. When the relay is turned on, toggleRelay
            // clears the queue's own budgetExceeded flag.
            if (((DownloadState) observedStateQ.getValue()).budgetExceeded) {
                composerImpl.startReplaceGroup(-588993764);
                SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 10.0f));
                RivetScreens.notice(6, 8, colors.warning, composerImpl, ObjectHelpers.warningIcon(), null, "Mobile-data budget reached. Remaining work was handed back to your PC.");
            } else {
                composerImpl.startReplaceGroup(-597702346);
            }
            composerImpl.end(false);

            // lastError is shown verbatim as a warning notice whenever it is non-null. The null
            // and non-null branches use replace-group keys one apart, so each keeps its own slots.
            String str5 = ((DownloadState) observedStateQ.getValue()).lastError;
            if (str5 == null) {
                composerImpl.startReplaceGroup(-588820227);
            } else {
                composerImpl.startReplaceGroup(-588820226);
                SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 10.0f));
                RivetScreens.notice(0, 8, colors.warning, composerImpl, ObjectHelpers.warningIcon(), null, str5);
            }
            composerImpl.end(false);

            RivetScreens.sectionLabel("Live", null, composerImpl, 6);
            // The Live card is always shown, and its content is built from the relay state alone.
            RivetScreens.card(null, null, 0.0f, ComposeHelpers.composableLambda(1089426919, new LiveLambda(observedStateQ, 0), composerImpl), composerImpl, 3072, 7);

            // The worker shortcut appears only when there is at least one transfer. Its lambda
            // depends only on screenActions.
            if (!((DownloadState) observedStateQ.getValue()).transfers.isEmpty()) {
                composerImpl.startReplaceGroup(-587817903);
                SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 12.0f));
                boolean zF5 = actionsDirty == 4;
                Object objL12 = composerImpl.rememberedValue();
                if (zF5 || objL12 == companion) {
                    objL12 = new OpenWorkerLambda(screenActions, 8);
                    composerImpl.updateRememberedValue(objL12);
                }
                Function0 function02 = (Function0) objL12;

                Modifier modifierB2 = SizeKt.fillMaxWidth(companion2, 1.0f);
                VectorImage imageVectorU = ComposeStates.relayIcon();
                RivetScreens.actionButton("Open download worker", function02, modifierB2, false, false, true, false, imageVectorU, composerImpl, 196998, 88);
            } else {
                composerImpl.startReplaceGroup(-597702346);
            }
            composerImpl.end(false);

            SpacerKt.spacer(composerImpl, SizeKt.height(companion2, 24.0f));

            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // Same restart pattern as the orb: the block keeps screenActions and the original flags i.
        ScopeUpdate scopeUpdateR2 = composerImpl.endRestartGroup();
        if (scopeUpdateR2 != null) {
            scopeUpdateR2.block = new RelayScreenUpdate(screenActions, i, 1);
        }
    }

    /**
     * Draws one full-width row with 8 dp vertical padding. It holds a 22 dp indicator chosen by
     * stepStatus, 12 dp of space, the label str taking the remaining width, and the optional
     * detail str2 in caption style at the end. The indicator tint and the label color both follow
     * the status.
     */
    public static final void StepRow(final String str, final StepStatus stepStatus, final String str2, ComposerImpl composerImpl, final int i) {
        final int i2;
        composerImpl.startRestartGroup(2112313937);
        // Only stepStatus (by ordinal, adding 32 or 16) and str2 (adding 256 or 128) are checked
        // here. str's slot bits come only from the caller's flags i.
        i2 = i | (composerImpl.changed(stepStatus.ordinal()) ? 32 : 16) | (composerImpl.changed(str2) ? 256 : 128);
        if (composerImpl.shouldExecute(i2 & 1, (i2 & 0x93) != 146)) {
            AppColors colors = RivetScreens.currentAppTheme(composerImpl);
            int iOrdinal = stepStatus.ordinal();
            // Ordinal 1 tints with the primary text color, 2 with success, 3 with warning, and any
            // other ordinal, including 0, with the pending color. The tint fades between them.
            State animatedValueA = ColorAnimationKt.animateColor(iOrdinal != 1 ? iOrdinal != 2 ? iOrdinal != 3 ? colors.pending : colors.warning : colors.success : colors.textPrimary, null, "step", composerImpl, 384, 10);
            EmptyModifier companion = EmptyModifier.INSTANCE;
            Modifier modifierB = SizeKt.fillMaxWidth(companion, 1.0f);
            Modifier modifierY = ComposeHelpers.padding(modifierB, 0.0f, 8.0f, 1);
            VerticalAlignment alignmentOption = Alignments.stepRowAlignment;
            MeasurePolicy rowColumnPolicyA = RowLayouts.rowPolicy(Arrangements.start, alignmentOption, composerImpl, 48);
            int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            Modifier modifierW = ComposeUtils.materialize(composerImpl, modifierY);
            ComposeUiNode.companion.getClass();
            NodeConstructor nodeConstructor = ComposeNodes.constructor;
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposeUpdater.set(composerImpl, rowColumnPolicyA, ComposeNodes.setMeasurePolicy);
            ComposeUpdater.set(composerImpl, localMap, ComposeNodes.setLocalMap);
            ComposeUpdater.setHash(composerImpl, keyHash, ComposeNodes.setKeyHash);
            ComposeUpdater.update(composerImpl, ComposeNodes.reusableUpdate);
            ComposeUpdater.set(composerImpl, modifierW, ComposeNodes.setModifier);
            Modifier modifierF = SizeKt.size(companion, 22.0f);
            MeasurePolicy measurePolicyD = BoxKt.boxMeasurePolicy(Alignments.center, false);
            int keyHash2 = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap2 = composerImpl.currentCompositionLocalMap();
            Modifier modifierW2 = ComposeUtils.materialize(composerImpl, modifierF);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposeUpdater.set(composerImpl, measurePolicyD, ComposeNodes.setMeasurePolicy);
            ComposeUpdater.set(composerImpl, localMap2, ComposeNodes.setLocalMap);
            ComposeSetters.setKeyHash(keyHash2, composerImpl, ComposeNodes.setKeyHash, composerImpl, ComposeNodes.reusableUpdate);
            ComposeUpdater.set(composerImpl, modifierW2, ComposeNodes.setModifier);
            // Picks the indicator by ordinal. Case 0 is an 8 dp dot in the animated tint, case 1 a
            // 16 dp spinner in the primary text color, case 2 a check icon and case 3 a warning
            // icon, both 18 dp. Each case opens and closes its own replace group, so each
            // indicator keeps separate slots.
            switch (stepStatus.ordinal()) {
                case 0:
                    composerImpl.startReplaceGroup(1912101887);
                    BoxKt.box(RivetScreens.background(StatusHelpers.withShapeLayer(SizeKt.size(companion, 8.0f), Shapes.circle), ((Color) animatedValueA.getValue()).value, AnimationSpecs.rectangleShape), composerImpl, 0);
                    composerImpl.end(false);
                    break;
                case 1:
                    composerImpl.startReplaceGroup(1912090714);
                    ProgressIndicatorKt.circularProgress(SizeKt.size(companion, 16.0f), colors.textPrimary, 2.0f, 0L, 0, 0.0f, composerImpl, 390);
                    composerImpl.end(false);
                    break;
                case 2:
                    composerImpl.startReplaceGroup(-854613200);
                    IconKt.icon(432, 0, ((Color) animatedValueA.getValue()).value, composerImpl, StepIcons.checkIcon(), SizeKt.size(companion, 18.0f), null);
                    composerImpl.end(false);
                    break;
                case 3:
                    composerImpl.startReplaceGroup(-854501879);
                    IconKt.icon(432, 0, ((Color) animatedValueA.getValue()).value, composerImpl, ObjectHelpers.warningIcon(), SizeKt.size(companion, 18.0f), null);
                    composerImpl.end(false);
                    break;
                default:
                    composerImpl.startReplaceGroup(1912089594);
                    composerImpl.end(false);
                    Check.noWhenBranch();
                    return;
            }
            // Closes the 22 dp indicator box; the row stays open for the text.
            composerImpl.end(true);
            SpacerKt.spacer(composerImpl, SizeKt.width(companion, 12.0f));
            // PENDING labels use the secondary text color, and every other status uses the primary
            // one.
            long textColor = stepStatus == StepStatus.PENDING ? colors.textSecondary : colors.textPrimary;
            LocalKey typographyLocal = TypographyLocal.LOCAL;
            TextStyle bodyStyle = ((TypeScale) composerImpl.consume(typographyLocal)).body;
            // A weight of 1 with fill makes the label take all the width the indicator and detail
            // leave, which pushes the detail to the row's end.
            TextViews.text(str, new WeightElement(1.0f, true), textColor, 0L, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composerImpl, 6, 0, 131064);
            if (str2 != null) {
                composerImpl.startReplaceGroup(1338321046);
                long j2 = colors.textSecondary;
                TypeScale typographyTheme = (TypeScale) composerImpl.consume(typographyLocal);
                TextStyle textStyle = typographyTheme.caption;
                // i2 >> 6 & 14 moves str2's slot (bits 7 to 9) into the first slot (bits 1 to 3)
                // of the text call, because str2 is that call's first argument.
                TextViews.text(str2, null, j2, 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composerImpl, i2 >> 6 & 14, 0, 131066);
            } else {
                composerImpl.startReplaceGroup(-1473042507);
            }
            composerImpl.end(false);
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdate scopeUpdateR = composerImpl.endRestartGroup();
        if (scopeUpdateR != null) {
            // The restart block keeps all three values and the caller's flags.
            scopeUpdateR.block = new StepRowUpdate(str, stepStatus, str2, i, 5);
        }
    }

    /**
     * Lists every transfer in the relay state as its own card, in a scrollable column under a
     * header with a back action. When the list is empty, a card built from
     * ComposeUtils.emptyContent is shown instead. The transfer cards are emitted by plain
     * iteration, so they are matched to transfers by position.
     */
    public static final void DownloadWorkerScreen(final ScreenActions screenActions, ComposerImpl composerImpl, final int i) {
        screenActions.getClass();
        composerImpl.startRestartGroup(1283495231);
        // Only the caller's flag bits decide the skip; screenActions is not checked with changed
        // here.
        if (composerImpl.shouldExecute(i & 1, (i & 3) != 2)) {
            AppColors colors = RivetScreens.currentAppTheme(composerImpl);
            ObservedState observedStateQ = ComposeStates.collectAsState(AppContainer.relayManager().state, composerImpl);
            Modifier modifierW = ComposeHelpers.padding(StatusHelpers.verticalScrollable(SizeKt.fillMaxWidthModifier, StatusHelpers.rememberScope(composerImpl)), 16.0f, 0.0f, 2);
            MeasurePolicy columnMeasurePolicyA = ColumnLayouts.columnPolicy(Arrangements.top, Alignments.start, composerImpl, 0);
            int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            Modifier modifierW2 = ComposeUtils.materialize(composerImpl, modifierW);
            ComposeUiNode.companion.getClass();
            NodeConstructor nodeConstructor = ComposeNodes.constructor;
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposeUpdater.set(composerImpl, columnMeasurePolicyA, ComposeNodes.setMeasurePolicy);
            ComposeUpdater.set(composerImpl, localMap, ComposeNodes.setLocalMap);
            ComposeUpdater.setHash(composerImpl, keyHash, ComposeNodes.setKeyHash);
            ComposeUpdater.update(composerImpl, ComposeNodes.reusableUpdate);
            ComposeUpdater.set(composerImpl, modifierW2, ComposeNodes.setModifier);

            RivetScreens.SectionHeader("Download worker", screenActions.onBack, null, composerImpl, 6, 4);

            // With no transfers the loop below emits nothing, so only the empty card shows. With
            // transfers the empty card is left out.
            if (((DownloadState) observedStateQ.getValue()).transfers.isEmpty()) {
                composerImpl.startReplaceGroup(154133485);
                RivetScreens.card(null, null, 0.0f, ComposeUtils.emptyContent, composerImpl, 3072, 7);
            } else {
                composerImpl.startReplaceGroup(466374073);
            }
            composerImpl.end(false);

            // The loop sits inside one replace group, which holds however many cards the current
            // list produces.
            composerImpl.startReplaceGroup(154140795);
            Iterator it = ((DownloadState) observedStateQ.getValue()).transfers.iterator();
            while (it.hasNext()) {
                TransferProgress downloadChunk = (TransferProgress) it.next();

                // Each card's lambda receives the transfer, the theme colors and the relay state
                // holder. A 12 dp spacer follows each card, and another 16 dp ends the list.
                RivetScreens.card(null, null, 0.0f, ComposeHelpers.composableLambda(35055275, new TransferScreenLambda(downloadChunk, colors, observedStateQ, 0), composerImpl), composerImpl, 3072, 7);

                SpacerKt.spacer(composerImpl, SizeKt.height(EmptyModifier.INSTANCE, 12.0f));
            }

            composerImpl.end(false);
            SpacerKt.spacer(composerImpl, SizeKt.height(EmptyModifier.INSTANCE, 16.0f));
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdate scopeUpdateR = composerImpl.endRestartGroup();
        if (scopeUpdateR != null) {
            scopeUpdateR.block = new DownloadWorkerUpdate(screenActions, i, 2);
        }
    }

    /**
     * Turns the relay off if it is on. Otherwise, on API 33 and later, it first launches the
     * notification permission request. It then enables the relay if a user is signed in with a
     * Premium billing state; if not, it marks the state PREMIUM_REQUIRED and navigates with
     * SIGN_IN or PREMIUM. The permission request is only launched, not awaited, so enabling
     * continues in the same call whatever the answer.
     */
    public static final void toggleRelay(final PermissionRequester permissionRequester, final ScreenActions screenActions, final ObservedState observedState) {

        // Stopping needs no permission or account check: stop() is called and nothing else in this
        // method runs.
        if (((DownloadState) observedState.getValue()).enabled) {
            AppContainer.relayManager().stop();
            return;
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so earlier versions skip
        // the launch.
        if (Build.VERSION.SDK_INT >= 33) {
            // Ask for the notification permission through the registered launcher
            RegisteredLauncher launcher = permissionRequester.holder.launcher;
            if (launcher != null) {
                ResultRegistry registry = launcher.registry;
                LinkedHashMap keyToRequestCode = registry.keyToRequestCode;
                ArrayList launchedKeys = registry.launchedKeys;
                String key = launcher.key;
                // Looks up the request code registered under the launcher's key. The key is added
                // to launchedKeys before launch and removed again if launch throws, so a failed
                // launch does not leave it marked as launched, and the exception still propagates.
                Object requestCode = keyToRequestCode.get(key);
                Marker contract = launcher.contract;
                if (requestCode != null) {
                    int intValue = ((Number) requestCode).intValue();
                    launchedKeys.add(key);
                    try {
                        registry.launch(intValue, contract);
                    } catch (Exception e) {
                        launchedKeys.remove(key);
                        throw e;
                    }
                } else {
                    // A key with no request code means the launcher is not registered in this
                    // registry; that is reported through illegalStateWith instead of launching.
                    Check.illegalStateWith("Attempting to launch an unregistered ActivityResultLauncher with contract ", contract,
                            " and input android.permission.POST_NOTIFICATIONS. You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
            } else {
                Check.illegalState("Launcher has not been initialized");
            }
        }

        RelayManager relayManagerD = AppContainer.relayManager();
        // Enabling needs both a non-null currentUser and a billing state of type Premium; any
        // other billing state takes the else branch.
        if (((StateFlow) AppContainer.auth().currentUser).getValue() != null && (((StateFlow) AppContainer.billing().state).getValue() instanceof Premium)) {

            // Compare-and-set loop: read the current state, build a copy with true as its first
            // value, and retry until no other writer has changed the flow in between. That way,
            // concurrent updates to other fields are not overwritten.
            while (true) {
                MutableStateFlow stateFlow = relayManagerD.state;
                Object value = stateFlow.getValue();
                DownloadState relayUiState = (DownloadState) value;

                boolean zI = stateFlow.compareAndSet(value, DownloadState.copy(
                        relayUiState, true, null, null, null, false, null, null, false, null, 0.0, 0.0, 0L, 0L, 0L, 0L,
                        false, false, false, null, null, 786302));
                if (zI) {
                    break;
                }
            }

            // Sets the transfer queue's cellular byte counter back to 0 and clears its
            // budgetExceeded flag, so each enable starts a fresh budget count.
            RelayDownloader relayDownloader = relayManagerD.transferQueue;
            relayDownloader.cellularBytes.set(0L);
            relayDownloader.budgetExceeded = false;

            // The mobile wake runs in every case; cellularOnly only decides the flag it is given.
            AppContainer.mobileWake().start(AppContainer.settings().current().cellularOnly);

            RelayNotificationHelper relayNotificationHelper = RelayService.notifier;
            Context context = AppContainer.app;
            // Starts RelayService as a foreground service from the application context. Android
            // requires a service started this way to call startForeground within a short time.
            context.startForegroundService(new Intent(context, RelayService.class));

            // The enable is logged at INFO level only after the service start has been requested.
            relayManagerD.logEvent("Relay enabled", EventLevel.INFO);

        } else {

            // Same retry loop as above, here writing false and PREMIUM_REQUIRED, so the screen
            // shows the "Premium required" text.
            while (true) {
                MutableStateFlow stateFlow2 = relayManagerD.state;
                Object value2 = stateFlow2.getValue();
                DownloadState relayUiState = (DownloadState) value2;

                boolean zI2 = stateFlow2.compareAndSet(value2, DownloadState.copy(
                        relayUiState, false, RelayState.PREMIUM_REQUIRED, null, null, false, null, null, false, null, 0.0, 0.0,
                        0L, 0L, 0L, 0L, false, false, false, null, null, 1048573));
                if (zI2) {
                    break;
                }
            }

            // No user means sign-in is needed; a signed-in user without Premium is sent with the
            // PREMIUM action.
            AuthAction authAction = ((StateFlow) AppContainer.auth().currentUser).getValue() == null
                    ? AuthAction.SIGN_IN
                    : AuthAction.PREMIUM;

            screenActions.navigate.invoke(authAction);
        }
    }

    /**
     * Turns the network comparison result into its label by ordinal: 0 separate, 1 same, 2 can't
     * confirm, 3 waiting for PC, 4 no download network. The mapping depends on the enum's
     * declaration order. Any other ordinal goes to Check.noWhenBranch and, if that returns, yields
     * null.
     */
    public static final String networkCheckLabel(NetworkMatch networkCheck) {
        networkCheck.getClass();

        switch (networkCheck.ordinal()) {
            case 0:
                return "Separate connections";
            case 1:
                return "Same connection";
            case 2:
                return "Can't confirm they're separate";
            case 3:
                return "Waiting for PC";
            case 4:
                return "No download network";
            default:
                Check.noWhenBranch();
                return null;
        }
    }

    /**
     * Opens a system screen for mobile data. From API 29 it uses the internet connectivity
     * settings panel; on older versions it uses the data roaming settings screen.
     */
    public static final void openMobileDataSettings(Context context) {
        context.getClass();

        Intent intent;

        if (Build.VERSION.SDK_INT >= 29) {
            intent = new Intent("android.settings.panel.action.INTERNET_CONNECTIVITY");
        } else {
            intent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
        }

        try {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It lets startActivity work when context
            // is not an activity.
            intent.addFlags(268435456);
            // Any failure to start, such as no activity handling the action, is caught and
            // dropped, so the tap does nothing.
            context.startActivity(intent);
        } catch (Throwable th) {
            // ignore
        }
    }
}
