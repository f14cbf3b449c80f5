/*
 * One Function3 holds several unrelated bodies, selected by kind. Each branch casts first, second
 * and the three call arguments to the types it needs, so callers must pass objects that match the
 * chosen kind or a ClassCastException follows. The composable branches read change bits from p3
 * and then either run or skip to the group end. They cache callbacks and objects in the composer's
 * remembered slots, reading them in a fixed order, and rebuild a cached value only when an input
 * it captures has changed or the slot is still empty. Kind 2 returns a snap offset as a Float,
 * kind 4 and the default return a modifier, and the rest return Unit.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Behaves as a different function per kind, with first and second holding the values each branch
 * casts to its own types; kind 6 sets a font span and any other kind runs the pointer-input branch.
 */
public final class SwitchingLambda implements Function3 {
    /**
     * Kinds 0 to 6 each have their own case in invoke; any other value falls to the default
     * branch.
     */
    public final int kind;
    /**
     * Depending on kind: a state holder, content lambda, pager, offset supplier, settings holder,
     * spannable or event callback.
     */
    public final Object first;
    /**
     * Depending on kind: a scope, style, layout direction, state holder, modifier factory,
     * context, text holder or input target.
     */
    public final Object second;

    public SwitchingLambda(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds the settings-rows variant: kind is fixed to 5, the settings holder becomes first and
     * the context second, matching the casts in case 5.
     */
    public SwitchingLambda(Context context, MutableValueHolder settings) {
        kind = 5;
        this.second = context;
        this.first = settings;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        int kindValue = kind;
        // Change bit case 5 records when column compares equal to its previous value; 4 marks it
        // as changed.
        int unchangedBits = 2;
        String noText = null;
        // Value rememberedValue returns for a slot that has never been written; each cache below
        // compares against it to decide whether to create its object.
        EmptyMarker empty = Composers.empty;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // 0 = no fling, 1 = positive fling, 2 = negative fling
        int direction = 0;
        Object second = this.second;
        Object first = this.first;
        switch (kindValue) {
            case 0:
                {
                    ValueHolder pairedPcs = (ValueHolder) first;
                    LaunchScope scope = (LaunchScope) second;
                    TreeComposer composer = (TreeComposer) p2;
                    int changed = (Integer) p3;
                    // Runs the body when shouldRun agrees, given bit 0 and whether changed & 0x11
                    // differs from 16; otherwise the whole group is skipped.
                    if (composer.shouldRun(changed & 1, (changed & 0x11) != 16)) {
                        // Both paths open a group, each with its own key, and close it at once, so
                        // the empty hint sits in its own group only when the list is empty.
                        if (((List) pairedPcs.getValue()).isEmpty()) {
                            composer.startGroup(-1308839601);
                            RivetScreens.EmptyHint(ComposeHelpers.emptyIcon(), "No paired PCs",
                                    "Pair once over USB and the PC is trusted until you revoke it.", composer, 432);
                        } else {
                            composer.startGroup(-1923172568);
                        }
                        composer.endGroup(false);
                        // Emits one row per paired PC; with an empty list the loop adds nothing
                        // after the hint.
                        for (PairedPc pc : (List<PairedPc>) pairedPcs.getValue()) {
                            // A row's click callback is rebuilt when the scope instance or that PC
                            // changed, or on first use; otherwise the cached one is reused.
                            boolean invalid = composer.changedInstance(scope) | composer.changed(pc);
                            Object remembered = composer.rememberedValue();
                            if (invalid || remembered == empty) {
                                remembered = new ScopedCallback(5, scope, pc);
                                composer.updateRememberedValue(remembered);
                            }
                            RivetScreens.PairedPcRow(pc, (Function0) remembered, composer, 0);
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 1:
                {
                    Function1 content = (Function1) first;
                    CollectorStyle style = (CollectorStyle) second;
                    TreeComposer composer = (TreeComposer) p2;
                    int changed = (Integer) p3;
                    if (composer.shouldRun(changed & 1, (changed & 0x11) != 16)) {
                        Object remembered = composer.rememberedValue();
                        // The collector is created once and then kept across compositions.
                        if (remembered == empty) {
                            remembered = new ItemCollector();
                            composer.updateRememberedValue(remembered);
                        }
                        ItemCollector collector = (ItemCollector) remembered;
                        // Clearing before content runs makes each composition refill the collector
                        // from scratch instead of appending to the previous items.
                        collector.items.clear();
                        content.invoke(collector);
                        collector.render(style, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 2:
                {
                    PagerModel pager = (DefaultPagerModel) first;
                    LayoutDir layoutDir = (LayoutDir) second;
                    // Receives the release velocity and two candidate bounds; the result is one of
                    // the bounds, chosen below.
                    float velocity = (Float) p1;
                    float lowerBound = (Float) p2;
                    float upperBound = (Float) p3;
                    boolean forward = PagerMath.isForward(pager, velocity);
                    // horizontal right-to-left layouts flip the scroll direction
                    if (pager.layoutInfo().orientation != Axis.Vertical && layoutDir != LayoutDir.Ltr) {
                        if (!forward) {
                            forward = true;
                        } else {
                            forward = false;
                        }
                    }
                    int pageSize = pager.layoutInfo().pageSize;
                    float offsetFraction;
                    // A zero page size would divide by zero, so the offset fraction falls back to
                    // 0.
                    if (pageSize == 0) {
                        offsetFraction = 0.0F;
                    } else {
                        // Offset in pages, for example 150 px on a 100 px page gives 1.5.
                        offsetFraction = PagerMath.currentOffset(pager) / pageSize;
                    }
                    // Keeps only the part past whole pages; the int cast truncates toward zero, so
                    // the sign is kept, e.g. 1.5 gives 0.5 and -1.3 gives -0.3.
                    float fractionPart = offsetFraction - (int) offsetFraction;
                    DensityScale density = pager.density;
                    // A release counts as a fling only when its absolute velocity reaches the
                    // pixel value of 400 dp; slower releases leave direction at 0.
                    if (!(Math.abs(velocity) < density.toPx(400.0F))) {
                        if (velocity > 0.0F) {
                            direction = 1;
                        } else {
                            direction = 2;
                        }
                    }
                    if (direction == 0) {
                        // With no fling, more than half a page past the boundary picks upperBound
                        // when forward and keeps lowerBound otherwise.
                        if (Math.abs(fractionPart) > 0.5F) {
                            if (forward) {
                                lowerBound = upperBound;
                            }
                        } else {
                            // Threshold is the smaller of 56 dp in pixels and half the page
                            // extent, divided by the extent; at density 2 with a 1000 px extent it
                            // is 112 / 1000 = 0.112.
                            float absOffset = Math.abs(offsetFraction);
                            DensityScale currentDensity = pager.density;
                            SnapSpec unusedSpec = SnapDefaults.DEFAULT;
                            // At or past the threshold, upperBound is chosen when not forward;
                            // below it, the bound nearer zero wins, with ties going to upperBound.
                            if (absOffset >= Math.abs(Math.min(currentDensity.toPx(56.0F), pager.pageExtent() / 2.0F) / pager.pageExtent()) ? !forward
                                    : !(Math.abs(lowerBound) < Math.abs(upperBound))) {
                                lowerBound = upperBound;
                            }
                        }
                    } else if (direction != 1) {
                        // A negative fling keeps lowerBound.
                        if (direction != 2) {
                            lowerBound = 0.0F;
                        }
                    } else {
                        // A positive fling snaps to upperBound.
                        lowerBound = upperBound;
                    }
                    return lowerBound;
                }
            case 3:
                {
                    ValueHolder networkState = (MutableValueHolder) first;
                    ValueHolder relayState = (MutableValueHolder) second;
                    ComposerImpl composer = (ComposerImpl) p2;
                    int changed = (Integer) p3;
                    // direction is still 0 here, so when changed & 0x11 equals 16 the second
                    // argument is false.
                    if (composer.shouldRun(changed & 1, (changed & 0x11) != 16 ? true : direction != 0)) {
                        NetworkInfo network = ((NetworkSnapshot) networkState.getValue()).workerNetwork;
                        StepStatus status = StepStatus.ACTIVE;
                        StepStatus done = StepStatus.DONE;
                        // Network step: DONE once a worker network exists, ACTIVE while the
                        // request is still REQUESTING, FAILED otherwise.
                        StepStatus networkStatus = network != null ? done : ((NetworkSnapshot) networkState.getValue()).requestState == NetworkRequestState.REQUESTING ? status : StepStatus.FAILED;
                        NetworkInfo currentNetwork = ((NetworkSnapshot) networkState.getValue()).workerNetwork;
                        // The detail names the transport (cellular shows Mobile data, any other
                        // shows Wi-Fi fallback) and whether it is validated; there is no detail
                        // without a network.
                        RelayScreenKt.StepRow("Network validation", networkStatus,
                                currentNetwork != null
                                ? (currentNetwork.transport == NetworkType.CELLULAR ? "Mobile data" : "Wi-Fi fallback")
                                .concat(currentNetwork.validated ? " \u00b7 validated" : " \u00b7 not validated") : null, composer, 6);
                        int authOrdinal = ((DownloadState) relayState.getValue()).usb.ordinal();
                        StepStatus pending = StepStatus.PENDING;
                        // Maps the usb state by ordinal: 3 gives ACTIVE, 4 gives DONE, and any
                        // other gives PENDING.
                        StepStatus authStatus = authOrdinal != 3 ? authOrdinal != 4 ? pending : done : status;
                        PcInfo authInfo = ((DownloadState) relayState.getValue()).pc;
                        RelayScreenKt.StepRow("Device authentication", authStatus, authInfo != null ? authInfo.name : null, composer, 6);
                        // Worker step: ordinal 6 keeps ACTIVE, 7 to 9 give DONE, and others give
                        // PENDING; the detail reads Working only in RelayState.ACTIVE.
                        switch (((DownloadState) relayState.getValue()).status.ordinal()) {
                            case 6:
                                break;
                            case 7:
                            case 8:
                            case 9:
                                status = done;
                                break;
                            default:
                                status = pending;
                                break;
                        }
                        RelayScreenKt.StepRow("Worker readiness", status, ((DownloadState) relayState.getValue()).status == RelayState.ACTIVE ? "Working" : noText, composer, 6);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 4:
                {
                    Function0 offsetSource = (Function0) first;
                    Function1 modifierFactory = (Function1) second;
                    TreeComposer composer = (TreeComposer) p2;
                    // This branch has no skip path, so the group opened here is closed by the
                    // endGroup call on every invocation.
                    composer.startGroup(759876635);
                    Object remembered = composer.rememberedValue();
                    if (remembered == empty) {
                        // Built once from offsetSource via StateFactory.derived and read as the
                        // target offset below.
                        remembered = StateFactory.derived(offsetSource);
                        composer.updateRememberedValue(remembered);
                    }
                    ValueHolder targetOffset = (ValueHolder) remembered;
                    Object rememberedAnimation = composer.rememberedValue();
                    if (rememberedAnimation == empty) {
                        // The animation starts at the target's current packed offset and uses
                        // AnimDefaults' converter and threshold; it is created only on first
                        // composition.
                        long packed = ((PackedOffset) targetOffset.getValue()).packed;
                        PackedOffset initial = new PackedOffset(packed);
                        ValueConverter converter = AnimDefaults.converter;
                        long threshold = AnimDefaults.threshold;
                        PackedOffset thresholdOffset = new PackedOffset(threshold);
                        rememberedAnimation = new AnimatedValue(initial, converter, thresholdOffset, 8);
                        composer.updateRememberedValue(rememberedAnimation);
                    }
                    AnimatedValue animation = (AnimatedValue) rememberedAnimation;
                    boolean animationChanged = composer.changedInstance(animation);
                    Object rememberedEffect = composer.rememberedValue();
                    // The follower captures the target and the animation and is launched as an
                    // effect keyed on Unit; it is rebuilt only if the animation instance changes.
                    if (animationChanged || rememberedEffect == empty) {
                        rememberedEffect = new OffsetFollower(targetOffset, animation);
                        composer.updateRememberedValue(rememberedEffect);
                    }
                    ComposeHelpers.launchEffect(composer, unit, (Function2) rememberedEffect);
                    AnimationState animationState = animation.state;
                    boolean stateChanged = composer.changed(animationState);
                    Object rememberedReader = composer.rememberedValue();
                    // The reader over the animation's state is rebuilt when that state object
                    // changes.
                    if (stateChanged || rememberedReader == empty) {
                        rememberedReader = new StateReader(animationState, 2);
                        composer.updateRememberedValue(rememberedReader);
                    }
                    // The factory receives a Function0 over the animation state instead of a
                    // current value, so the offset is read whenever the reader is called.
                    UiModifier result = (UiModifier) modifierFactory.invoke((Function0) rememberedReader);
                    composer.endGroup(false);
                    return result;
                }
            case 5:
                {
                    Context context = (Context) second;
                    ValueHolder settings = (ValueHolder) first;
                    Object column = p1;
                    TreeComposer composer = (TreeComposer) p2;
                    int changed = (Integer) p3;
                    // When the caller has left bits 1 and 2 clear, column is compared here: 4
                    // marks it as changed, 2 as unchanged.
                    if ((changed & 6) == 0) {
                        changed |= composer.changed(column) ? 4 : unchangedBits;
                    }
                    // Skipping is possible only when the masked bits equal 18, that is column
                    // marked unchanged (2) together with bit 16.
                    if (composer.shouldRun(changed & 1, (changed & 0x13) != 18)) {
                        boolean keepAwake = ((AppSettings) settings.getValue()).keepAwake;
                        Object rememberedWakeToggle = composer.rememberedValue();
                        if (rememberedWakeToggle == empty) {
                            // Both toggle callbacks take no input from this call, so each is
                            // created once and never rebuilt.
                            rememberedWakeToggle = new ReflectiveGetter(19);
                            composer.updateRememberedValue(rememberedWakeToggle);
                        }
                        RivetScreens.SwitchRow("Keep CPU awake while downloading", "Holds a wake lock only while chunks are moving", keepAwake,
                                (Function1) rememberedWakeToggle, composer, 3126);
                        boolean notificationUpdates = ((AppSettings) settings.getValue()).notifications;
                        Object rememberedNotificationToggle = composer.rememberedValue();
                        if (rememberedNotificationToggle == empty) {
                            rememberedNotificationToggle = new ReflectiveGetter(20);
                            composer.updateRememberedValue(rememberedNotificationToggle);
                        }
                        RivetScreens.SwitchRow("Relay notification updates", "Live speed and progress in the persistent notification", notificationUpdates,
                                (Function1) rememberedNotificationToggle, composer, 3126);
                        VectorImage icon = IconCache.batterySaver;
                        // build the battery saver icon once and cache it
                        if (icon == null) {
                            VectorBuilder builder = new VectorBuilder("Outlined.BatterySaver", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillRule = FillTypes.DEFAULT;
                            long tint = ColorConstants.BLACK;
                            SolidFill fill = new SolidFill(tint);
                            PathSketch path = new PathSketch(1);
                            path.moveTo(16.0F, 4.0F);
                            path.hLineBy(-2.0F);
                            path.vLineTo(2.0F);
                            path.hLineBy(-4.0F);
                            path.vLineBy(2.0F);
                            path.hLineTo(8.0F);
                            path.curveTo(7.45F, 4.0F, 7.0F, 4.45F, 7.0F, 5.0F);
                            path.vLineBy(16.0F);
                            path.curveBy(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
                            path.hLineBy(8.0F);
                            path.curveBy(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
                            path.vLineTo(5.0F);
                            path.curveTo(17.0F, 4.45F, 16.55F, 4.0F, 16.0F, 4.0F);
                            path.close();
                            path.moveTo(15.0F, 14.0F);
                            path.hLineBy(-2.0F);
                            path.vLineBy(2.0F);
                            path.hLineBy(-2.0F);
                            path.vLineBy(-2.0F);
                            path.hLineTo(9.0F);
                            path.vLineBy(-2.0F);
                            path.hLineBy(2.0F);
                            path.vLineBy(-2.0F);
                            path.hLineBy(2.0F);
                            path.vLineBy(2.0F);
                            path.hLineBy(2.0F);
                            path.vLineTo(14.0F);
                            path.close();
                            // The path nodes are added to the builder with a solid black fill, and
                            // the built image is stored in IconCache.batterySaver.
                            VectorBuilder.addPath(builder, path.nodes, fill);
                            icon = builder.build();
                            IconCache.batterySaver = icon;
                        }
                        // Column counts as changed only when bits 1 to 3 read 4, either set above
                        // or passed in by the caller.
                        boolean columnChanged = (changed & 0xe) == 4;
                        boolean invalid = composer.changedInstance(context) | columnChanged;
                        Object rememberedAction = composer.rememberedValue();
                        // The row's click action captures column and context and is rebuilt when
                        // either changes.
                        if (invalid || rememberedAction == empty) {
                            rememberedAction = new ContextAction(column, context);
                            composer.updateRememberedValue(rememberedAction);
                        }
                        RivetScreens.ClickableRowWithIcon("Battery optimisation", "Allow RIVET to run unrestricted for long sessions", icon,
                                (Function0) rememberedAction, composer, 54);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 6:
                {
                    Spannable spannable = (Spannable) first;
                    AnnotatedTextHolder holder = (AnnotatedTextHolder) second;
                    SpanStyleInfo style = (SpanStyleInfo) p1;
                    int start = (Integer) p2;
                    int end = (Integer) p3;
                    FontFamilyRef family = style.fontFamily;
                    FontWeightValue styleWeight = style.weight;
                    // A missing weight falls back to FontWeightValue.DEFAULT.
                    FontWeightValue weight = styleWeight == null ? FontWeightValue.DEFAULT : styleWeight;
                    FontStyleValue fontStyle = style.fontStyle;
                    // A missing style falls back to 0 through direction, which is still 0 here; a
                    // missing synthesis uses 65535.
                    int styleCode = fontStyle != null ? fontStyle.value : direction;
                    FontSynthesisValue synthesis = style.synthesis;
                    int synthesisCode = synthesis != null ? synthesis.value : 65535;
                    TextParagraphState paragraph = (TextParagraphState) holder.state;
                    // Resolves the span's typeface from family, weight, style and synthesis
                    // through the paragraph's resolver.
                    ResolvedFont resolved = ((FontResolver) paragraph.resolver).resolve(family, weight, styleCode, synthesisCode);
                    Typeface typeface;
                    if (!(resolved instanceof ResolvedFont)) {
                        ResolvedLink previous = paragraph.resolvedChain;
                        Object value = (paragraph.resolvedChain = new ResolvedLink(resolved, previous)).value;
                        typeface = (Typeface) value;
                    } else {
                        Object value = resolved.value;
                        typeface = (Typeface) value;
                    }
                    // Flag 33 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either
                    // edge of start to end does not take on the font span.
                    spannable.setSpan(new FontSpan(1, typeface), start, end, 33);
                    return unit;
                }
            default:
                {
                    Function1 onEvent = (Function1) first;
                    InputTarget target = (InputTarget) second;
                    TreeComposer composer = (TreeComposer) p2;
                    composer.startGroup(-102778667);
                    Object rememberedScope = composer.rememberedValue();
                    if (rememberedScope == empty) {
                        // A scope from ComposeHelpers.rememberScope, created once and captured by
                        // the gesture handler.
                        rememberedScope = ComposeHelpers.rememberScope(composer);
                        composer.updateRememberedValue(rememberedScope);
                    }
                    LaunchScope scope = (LaunchScope) rememberedScope;
                    Object rememberedHolder = composer.rememberedValue();
                    if (rememberedHolder == empty) {
                        // Holder that starts at null; the dispose callback and the gesture handler
                        // share this same instance.
                        rememberedHolder = StateFactory.mutable(null);
                        composer.updateRememberedValue(rememberedHolder);
                    }
                    MutableValueHolder activeJob = (MutableValueHolder) rememberedHolder;
                    // Wraps onEvent via rememberUpdated; the gesture handler captures this holder
                    // rather than onEvent itself.
                    MutableValueHolder latestHandler = StateFactory.rememberUpdated(onEvent, composer);
                    boolean targetChanged = composer.changed(target);
                    Object rememberedDispose = composer.rememberedValue();
                    // The dispose callback captures the shared holder and the target, and is
                    // rebuilt whenever the target changes.
                    if (targetChanged || rememberedDispose == empty) {
                        rememberedDispose = new DisposeCallback(activeJob, target);
                        composer.updateRememberedValue(rememberedDispose);
                    }
                    ComposeHelpers.disposableEffect(target, (Function1) rememberedDispose, composer);
                    // The gesture handler is rebuilt when the scope instance, the target or the
                    // event holder changes.
                    boolean invalid = composer.changedInstance(scope) | composer.changed(target) | composer.changed(latestHandler);
                    Object rememberedHandler = composer.rememberedValue();
                    if (invalid || rememberedHandler == empty) {
                        rememberedHandler = new GestureHandler(scope, activeJob, target, latestHandler);
                        composer.updateRememberedValue(rememberedHandler);
                    }
                    PointerInputEventHandler handler = (PointerInputEventHandler) rememberedHandler;
                    // Attaches the handler for target to an empty modifier, so the result carries
                    // only this pointer input.
                    UiModifier result = PointerInputs.attach(EmptyModifier.INSTANCE, target, handler);
                    composer.endGroup(false);
                    return result;
                }
        }
    }
}
