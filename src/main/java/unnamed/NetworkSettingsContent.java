/*
 * Draws one settings or status block inside a column, through a three-argument invoke called with
 * a column scope, a composer and an integer of flags. The constructor fixes which block to draw
 * (index), the colours (palette) and the source of data (state). invoke reads state.getValue()
 * afresh each time it needs a field, rather than once per call. Each branch draws only after
 * composer.O approves the flags, and otherwise calls composer.R. Labels are built with
 * StatusHelpers and drawn through bo1.b, using text styles from the Typography looked up via
 * pr1.a. Rows and pickers come from the RivetScreens and OptionRows helpers, and the change
 * handlers for the pickers are kept across calls through the composer.
 */
package unnamed;

import java.time.Instant;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

/**
 * Draws one of eight settings blocks, chosen by index: 0 to 6 each have their own block, and any
 * other value draws the mobile-data budget and phone buffer pickers. The state's value is cast to
 * a different type per block (DownloadState for 0, 3 and 4; PremiumState for 1 and 5; NetworkSnapshot
 * for 2; AppSettings for 6 and the rest), so the caller must pair each index with a matching state
 * or the cast throws ClassCastException.
 */
public final class NetworkSettingsContent implements Function3 {
    /**
     * Chooses the switch branch in invoke. Values 0 to 6 have their own branches, and every other
     * value, negative ones included, falls through to the default budget and buffer block.
     */
    public final int index;
    public final AppColors palette;
    /**
     * Read through getValue() at every use instead of once, so a single invoke may read it many
     * times. Its value's runtime type must match the branch that index selects.
     */
    public final wh1 state;

    /**
     * Takes an lp0 but stores it in the wh1 field, so an lp0 must be assignable to wh1.
     */
    public NetworkSettingsContent(int index, lp0 state, AppColors palette) {
        this.index = index;
        this.palette = palette;
        this.state = state;
    }

    /**
     * p1 is cast to ColumnScope, p2 to lo and p3 to Integer in every branch; a p3 that is not an
     * Integer throws.
     */
    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        int index = this.index;
        // Shared by two branches: case 3 shows it as the badge for the second RelayState ordinal,
        // and case 5 uses it as the headline for a non-Premium state. Both places therefore show
        // the same text.
        String premiumRequired = "Premium required";
        // Sentinel that case 6 and the default branch compare with composer.L() results, to decide
        // whether a change handler has to be built.
        Object empty = fo.a;
        in0 modifierCompanion = in0.a;
        // Returned by every branch. The only exception is the fall-through path of case 3's status
        // switch, which returns null.
        Unit unit = Unit.INSTANCE;
        wh1 state = this.state;
        AppColors palette = this.palette;
        switch (index) {
            case 0: {
                ColumnScope columnScope = (ColumnScope) p1;
                lo composer = (lo) p2;
                int changedFlags = ((Integer) p3).intValue();
                // The block body runs only when composer.O returns true. The first argument is bit
                // 0 of changedFlags. The second is false only when bits 0 and 4 together equal 16:
                // changedFlags 16 gives 16 & 17 = 16, so false, while 17 or 0 give true.
                if (composer.O(changedFlags & 1, (changedFlags & 17) != 16)) {
                    RivetScreens.ConnectionIndicator(((DownloadState) state.getValue()).usb, null, composer, 0);
                    UsbPhase connection = ((DownloadState) state.getValue()).usb;
                    PcInfo pc = ((DownloadState) state.getValue()).pc;
                    // The hint depends on the USB phase and on the detected PC's name, which is
                    // passed as null when no PC is known.
                    String summary = StatusHelpers.getUsbConnectionHint(connection, pc != null ? pc.name : null);
                    CompositionLocal styleLocal = pr1.a;
                    so1 titleStyle = ((Typography) composer.j(styleLocal)).h;
                    long primary = palette.primary;
                    bo1.b(summary, ef1.b(modifierCompanion, 1.0F), primary, 0L, 0L, new dl1(3), 0L, 0, false, 0, 0, titleStyle, composer, 48, 0, 130040);
                    String usbDevice = ((DownloadState) state.getValue()).transportLabel;
                    // Each branch passes its own constant to composer.W, and both reach the single
                    // composer.p(false) below. So exactly one W call and one p call run whether or
                    // not transportLabel is null.
                    if (usbDevice == null) {
                        composer.W(1736955057);
                    } else {
                        composer.W(1736955058);
                        of0.c(composer, ef1.c(modifierCompanion, 4.0F));
                        String usbText = "USB: " + usbDevice;
                        so1 smallStyle = ((Typography) composer.j(styleLocal)).l.d(xo1.e);
                        long muted = palette.muted;
                        bo1.b(usbText, ef1.b(modifierCompanion, 1.0F), muted, 0L, 0L, new dl1(3), 0L, 0, false, 0, 0, smallStyle, composer, 48, 0, 130040);
                    }
                    composer.p(false);
                    PcInfo detectedPc = ((DownloadState) state.getValue()).pc;
                    // With no detected PC, none of the PC rows or their spacer are drawn. With a
                    // PC, a 12-unit spacer comes before the rows.
                    if (detectedPc == null) {
                        composer.W(1737172894);
                    } else {
                        composer.W(1737172895);
                        of0.c(composer, ef1.c(modifierCompanion, 12.0F));
                        RivetScreens.InfoRow("Detected PC", detectedPc.name, 0L, w4.w(), composer, 6, 4);
                        composer.W(1027688263);
                        // The System row always shows the fixed text Windows. It sits in its own
                        // W/p pair inside the detected-PC branch.
                        RivetScreens.InfoRow("System", "Windows", 0L, null, composer, 6, 12);
                        composer.p(false);
                        String pcNetwork = detectedPc.network;
                        // A PC with a null network still shows the Detected PC and System rows;
                        // only the PC network row is left out.
                        if (pcNetwork == null) {
                            composer.W(1027749146);
                        } else {
                            composer.W(1027749147);
                            // Capitalise the first letter of the network name
                            if (pcNetwork.length() > 0) {
                                String first = String.valueOf(pcNetwork.charAt(0));
                                first.getClass();
                                String upper = first.toUpperCase(Locale.ROOT);
                                upper.getClass();
                                pcNetwork = upper + pcNetwork.substring(1);
                            }
                            RivetScreens.InfoRow("PC network", pcNetwork, 0L, null, composer, 6, 12);
                        }
                        composer.p(false);
                    }
                    composer.p(false);
                } else {
                    // Reached when composer.O returns false. Nothing in the block is read or
                    // drawn, and the branch still returns unit.
                    composer.R();
                }
                return unit;
            }
            case 1: {
                ColumnScope columnScope3 = (ColumnScope) p1;
                lo composer2 = (lo) p2;
                int changedFlags2 = ((Integer) p3).intValue();
                if (composer2.O(changedFlags2 & 1, (changedFlags2 & 17) != 16)) {
                    q90 icon = mg0.s();
                    l90.a(48, 4, palette.primary, composer2, icon, null, null);
                    of0.c(composer2, ef1.c(modifierCompanion, 10.0F));
                    CompositionLocal styleLocal = pr1.a;
                    so1 labelStyle = ((Typography) composer2.j(styleLocal)).o;
                    bo1.b("Premium", null, palette.muted, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer2, 6, 0, 131066);
                    // The value text comes from StatusHelpers.relayStatusLabel on the current
                    // PremiumState. It is the same label that case 5 shows in its Status row.
                    String premiumLabel = StatusHelpers.relayStatusLabel((PremiumState) state.getValue());
                    so1 valueStyle = ((Typography) composer2.j(styleLocal)).h;
                    // The value is coloured primary only for the Premium subtype; every other
                    // PremiumState uses secondary.
                    bo1.b(premiumLabel, null, (PremiumState) state.getValue() instanceof Premium ? palette.primary : palette.secondary, 0L, 0L, null, 0L, 0, false, 0, 0, valueStyle, composer2, 0, 0, 131066);
                } else {
                    composer2.R();
                }
                return unit;
            }
            case 2: {
                ColumnScope columnScope5 = (ColumnScope) p1;
                lo composer3 = (lo) p2;
                int changedFlags3 = ((Integer) p3).intValue();
                if (composer3.O(changedFlags3 & 1, (changedFlags3 & 17) != 16)) {
                    NetworkInfo relayNetwork = ((NetworkSnapshot) state.getValue()).workerNetwork;
                    NetworkType relayType = relayNetwork != null ? relayNetwork.transport : null;
                    NetworkType wifi = NetworkType.WIFI;
                    q90 icon;
                    // ch0.u() is chosen when the worker network's transport is WIFI, or when there
                    // is no worker network and the active network is WIFI. A worker network that
                    // is not WIFI always gets w4.v(), even if the active network is WIFI.
                    if (relayType != wifi) {
                        if (((NetworkSnapshot) state.getValue()).workerNetwork == null) {
                            NetworkInfo activeNetwork = ((NetworkSnapshot) state.getValue()).activeNetwork;
                            if ((activeNetwork != null ? activeNetwork.transport : null) == wifi) {
                                icon = ch0.u();
                            } else {
                                icon = w4.v();
                            }
                        } else {
                            icon = w4.v();
                        }
                    } else {
                        icon = ch0.u();
                    }
                    l90.a(48, 4, palette.primary, composer3, icon, null, null);
                    of0.c(composer3, ef1.c(modifierCompanion, 10.0F));
                    CompositionLocal styleLocal = pr1.a;
                    so1 labelStyle = ((Typography) composer3.j(styleLocal)).o;
                    bo1.b("Network", null, palette.muted, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer3, 6, 0, 131066);
                    NetworkSnapshot value = (NetworkSnapshot) state.getValue();
                    // Throws NullPointerException if the state holds null, before any label is
                    // chosen.
                    value.getClass();
                    String label;
                    // Airplane mode overrides all network data. After that, the worker network
                    // decides the label, and the active network is consulted only when there is no
                    // worker network.
                    if (value.airplaneMode) {
                        label = "Airplane mode";
                    } else {
                        NetworkInfo relay = value.workerNetwork;
                        NetworkType cellular = NetworkType.CELLULAR;
                        if (relay != null) {
                            // A cellular worker with operatorName "X" gives "Mobile data · X", and
                            // a null operator leaves plain "Mobile data". A worker on any other
                            // transport is shown as the Wi-Fi fallback.
                            if (relay.transport == cellular) {
                                String carrier = value.operatorName;
                                label = "Mobile data".concat(carrier != null ? " \u00b7 ".concat(carrier) : "");
                            } else {
                                label = "Wi-Fi (fallback)";
                            }
                        } else {
                            NetworkInfo active = value.activeNetwork;
                            if ((active != null ? active.transport : null) == wifi) {
                                label = "Wi-Fi";
                            } else if ((active != null ? active.transport : null) == cellular) {
                                label = "Mobile data";
                            } else if (active == null) {
                                label = "Offline";
                            } else {
                                String typeName = active.transport.name();
                                Locale locale = Locale.ROOT;
                                label = typeName.toLowerCase(locale);
                                label.getClass();
                                if (label.length() > 0) {
                                    String first = String.valueOf(label.charAt(0));
                                    first.getClass();
                                    String upper = first.toUpperCase(locale);
                                    upper.getClass();
                                    label = upper + label.substring(1);
                                }
                            }
                        }
                    }
                    so1 valueStyle = ((Typography) composer3.j(styleLocal)).h;
                    // Every label here, including Offline and Airplane mode, is drawn in
                    // palette.primary.
                    bo1.b(label, null, palette.primary, 0L, 0L, null, 0L, 0, false, 0, 0, valueStyle, composer3, 0, 0, 131066);
                } else {
                    composer3.R();
                }
                return unit;
            }
            case 3: {
                ColumnScope columnScope7 = (ColumnScope) p1;
                lo composer4 = (lo) p2;
                int changedFlags4 = ((Integer) p3).intValue();
                if (composer4.O(changedFlags4 & 1, (changedFlags4 & 17) != 16)) {
                    te verticalAlignment = t2.p;
                    // The row's policy, locals, hash and modifier gathered here are applied
                    // through the ao setters below. nodeFactory and those setters are reused for
                    // the stats row further down, which repeats the same steps.
                    r81 rowPolicy = q81.a(w4.b, verticalAlignment, composer4, 48);
                    int hashCode = Long.hashCode(composer4.T);
                    gz0 locals = composer4.l();
                    ln0 rowModifier = jm0.w(composer4, modifierCompanion);
                    bo.b.getClass();
                    yo nodeFactory = ao.b;
                    composer4.Z();
                    // composer4.S chooses between k(nodeFactory) and j0(). The setter calls that
                    // follow run on both paths.
                    if (composer4.S) {
                        composer4.k(nodeFactory);
                    } else {
                        composer4.j0();
                    }
                    pa policySetter = ao.e;
                    mg0.C(composer4, rowPolicy, policySetter);
                    pa localsSetter = ao.d;
                    mg0.C(composer4, locals, localsSetter);
                    Integer boxedHash = hashCode;
                    pa hashSetter = ao.f;
                    mg0.t(composer4, boxedHash, hashSetter);
                    b4 nodeCallback = ao.g;
                    mg0.z(composer4, nodeCallback);
                    pa modifierSetter = ao.c;
                    mg0.C(composer4, rowModifier, modifierSetter);
                    CompositionLocal styleLocal = pr1.a;
                    so1 titleStyle = ((Typography) composer4.j(styleLocal)).h;
                    long primary = palette.primary;

                    // The title gets new zg0(1.0F, true) as its modifier, while the status pill
                    // after it is drawn with its own defaults.
                    bo1.b("Relay", new zg0(1.0F, true), primary, 0L, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer4, 6, 0, 131064);
                    RelayState status = ((DownloadState) state.getValue()).status;
                    status.getClass();

                    // Label and colour of the relay status badge
                    AppColors colors = RivetScreens.currentAppTheme(composer4);
                    Pair badge;
                    // This mapping relies on RelayState's declaration order: ordinal 0 is "Off"
                    // and ordinal 9 is "Paused", so inserting or reordering constants shifts every
                    // label. Any ordinal above 9 calls qg.q() and returns null from invoke.
                    switch (status.ordinal()) {
                        case 0 ->
                                badge = new Pair("Off", new nk(colors.muted));
                        case 1 ->
                                badge = new Pair(premiumRequired, new nk(colors.muted));
                        case 2 ->
                                badge = new Pair("Validating network", new nk(colors.primary));
                        case 3 ->
                                badge = new Pair("No mobile data", new nk(colors.warning));
                        case 4 ->
                                badge = new Pair("Waiting for PC", new nk(colors.secondary));
                        case 5 ->
                                badge = new Pair("Authenticating", new nk(colors.primary));
                        case 6 ->
                                badge = new Pair("Confirm network", new nk(colors.primary));
                        case 7 ->
                                badge = new Pair("Ready", new nk(colors.success));
                        case 8 ->
                                badge = new Pair("Active", new nk(colors.success));
                        case 9 ->
                                badge = new Pair("Paused", new nk(colors.secondary));
                        default -> {
                            // Ends invoke here, so nothing after the switch runs for such a
                            // status, including the ConnectionIndicator, the hint and the stats.
                            qg.q();
                            return null;
                        }
                    }

                    String badgeLabel = (String) badge.getFirst();
                    // The colour's long is taken from the pair's second element and wrapped again
                    // with new nk(...) when it is passed to StatusPill.
                    long badgeColor = ((nk) badge.getSecond()).a;

                    // The fourth argument is true only for ACTIVE and VALIDATING_NETWORK. It reads
                    // state again instead of reusing status.
                    RivetScreens.StatusPill(badgeLabel, 0L, new nk(badgeColor), ((DownloadState) state.getValue()).status == RelayState.ACTIVE || ((DownloadState) state.getValue()).status == RelayState.VALIDATING_NETWORK, composer4, 0, 2);
                    composer4.p(true);
                    RivetScreens.ConnectionIndicator(((DownloadState) state.getValue()).usb, null, composer4, 0);
                    UsbPhase connection = ((DownloadState) state.getValue()).usb;
                    PcInfo pc = ((DownloadState) state.getValue()).pc;
                    // The same USB hint as case 0, but drawn in secondary with body style instead
                    // of primary with the title style.
                    String summary = StatusHelpers.getUsbConnectionHint(connection, pc != null ? pc.name : null);
                    so1 bodyStyle = ((Typography) composer4.j(styleLocal)).k;
                    long secondary = palette.secondary;
                    bo1.b(summary, ef1.b(modifierCompanion, 1.0F), secondary, 0L, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer4, 48, 0, 131064);
                    // Transfer counters, shown while active or while data still waits for the PC
                    if (((DownloadState) state.getValue()).status != RelayState.ACTIVE && ((DownloadState) state.getValue()).lastStatusAt <= 0) {
                        composer4.W(-1790415670);
                    } else {
                        composer4.W(-1786609552);
                        of0.c(composer4, ef1.c(modifierCompanion, 14.0F));
                        r81 statsPolicy = q81.a(new SpacedArrangement(12.0F, true, StaticRefs.startAlignment), t2.o, composer4, 6);
                        int statsHash = Long.hashCode(composer4.T);
                        gz0 statsLocals = composer4.l();
                        ln0 statsModifier = jm0.w(composer4, modifierCompanion);
                        composer4.Z();
                        if (composer4.S) {
                            composer4.k(nodeFactory);
                        } else {
                            composer4.j0();
                        }
                        mg0.C(composer4, statsPolicy, policySetter);
                        mg0.C(composer4, statsLocals, localsSetter);
                        // t10.r takes the hash, the hash setter and the node callback in one call,
                        // where the first row used separate mg0.t and mg0.z calls.
                        t10.r(statsHash, composer4, hashSetter, composer4, nodeCallback);
                        mg0.C(composer4, statsModifier, modifierSetter);
                        RivetScreens.StatTile("MOBILE", StatusHelpers.formatBitrate(((DownloadState) state.getValue()).mobileBytesPerSecond), new zg0(1.0F, true), composer4, 6);
                        RivetScreens.StatTile("STAGED", StatusHelpers.formatBytes(((DownloadState) state.getValue()).diskUsedBytes), new zg0(1.0F, true), composer4, 6);
                        // The TO PC tile formats lastStatusAt with formatBytes. It is the same
                        // field that the visibility test above compares with zero.
                        RivetScreens.StatTile("TO PC", StatusHelpers.formatBytes(((DownloadState) state.getValue()).lastStatusAt), new zg0(1.0F, true), composer4, 6);
                        composer4.p(true);
                    }
                    composer4.p(false);
                } else {
                    composer4.R();
                }
                return unit;
            }
            case 4: {
                ColumnScope columnScope9 = (ColumnScope) p1;
                lo composer5 = (lo) p2;
                int changedFlags5 = ((Integer) p3).intValue();
                if (composer5.O(changedFlags5 & 1, (changedFlags5 & 17) != 16)) {
                    CompositionLocal styleLocal = pr1.a;
                    so1 labelStyle = ((Typography) composer5.j(styleLocal)).o;
                    bo1.b("MEASURED DOWNLOAD SPEED", null, palette.muted, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer5, 6, 0, 131066);
                    of0.c(composer5, ef1.c(modifierCompanion, 6.0F));
                    // The large number is the current mobileBytesPerSecond. The line below gives
                    // averageBytesPerSecond and diskUsedBytes instead.
                    RivetScreens.BigValue(StatusHelpers.formatBitrate(((DownloadState) state.getValue()).mobileBytesPerSecond), ((Typography) composer5.j(styleLocal)).c, 0L, null, composer5, 0);
                    // Produces, for example, "Average 2.0 Mbps · 300.0 MB staged for USB". The exact
                    // wording of the numbers comes from StatusHelpers.
                    String details = "Average " + StatusHelpers.formatBitrate(((DownloadState) state.getValue()).averageBytesPerSecond) + " \u00b7 " + StatusHelpers.formatBytes(((DownloadState) state.getValue()).diskUsedBytes) + " staged for USB";
                    so1 smallStyle = ((Typography) composer5.j(styleLocal)).l.d(xo1.e);
                    bo1.b(details, null, palette.secondary, 0L, 0L, null, 0L, 0, false, 0, 0, smallStyle, composer5, 0, 0, 131066);
                } else {
                    composer5.R();
                }
                return unit;
            }
            case 5: {
                ColumnScope columnScope11 = (ColumnScope) p1;
                lo composer6 = (lo) p2;
                int changedFlags6 = ((Integer) p3).intValue();
                if (composer6.O(changedFlags6 & 1, (changedFlags6 & 17) != 16)) {
                    q90 icon = mg0.s();
                    // Unlike cases 1 and 2, the icon here gets an explicit modifier from
                    // ef1.f(modifierCompanion, 32.0F) and the pair 432, 0 instead of 48, 4.
                    l90.a(432, 0, palette.primary, composer6, icon, ef1.f(modifierCompanion, 32.0F), null);
                    of0.c(composer6, ef1.c(modifierCompanion, 12.0F));
                    // Only the Premium subtype gets the unlocked headline; every other state shows
                    // the shared premiumRequired text.
                    String headline = (PremiumState) state.getValue() instanceof Premium ? "Relay is unlocked" : premiumRequired;
                    CompositionLocal styleLocal = pr1.a;
                    so1 headlineStyle = ((Typography) composer6.j(styleLocal)).f;
                    bo1.b(headline, null, palette.primary, 0L, 0L, null, 0L, 0, false, 0, 0, headlineStyle, composer6, 0, 0, 131066);
                    of0.c(composer6, ef1.c(modifierCompanion, 6.0F));
                    so1 bodyStyle = ((Typography) composer6.j(styleLocal)).k;
                    bo1.b("RIVET Android is free. Relay \u2014 using your phone as a second download connection \u2014 is part of RIVET Premium, verified by your account on both phone and PC.", null, palette.secondary, 0L, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer6, 6, 0, 131066);
                    of0.c(composer6, ef1.c(modifierCompanion, 14.0F));
                    // The status colour follows the same Premium test as the headline: success for
                    // Premium, and secondary otherwise.
                    RivetScreens.InfoRow("Status", StatusHelpers.relayStatusLabel((PremiumState) state.getValue()), (PremiumState) state.getValue() instanceof Premium ? palette.success : palette.secondary, null, composer6, 6, 8);
                    PremiumState value = (PremiumState) state.getValue();
                    Premium premium;
                    // Non-Premium states leave premium null and take the W(1355908967) branch, so
                    // they show no Valid until row.
                    if (value instanceof Premium) {
                        premium = (Premium) value;
                    } else {
                        premium = null;
                    }
                    if (premium == null) {
                        composer6.W(1355908967);
                    } else {
                        composer6.W(1355908968);
                        Instant expiresAt = premium.expiresAt;
                        String validUntil;
                        // Date part (yyyy-MM-dd) of the ISO timestamp
                        if (expiresAt != null && (validUntil = expiresAt.toString()) != null) {
                            validUntil = StringsKt.take(validUntil, 10);
                        } else {
                            validUntil = "No expiry";
                        }
                        RivetScreens.InfoRow("Valid until", validUntil, 0L, null, composer6, 6, 12);
                    }
                    composer6.p(false);
                    PremiumState value2 = (PremiumState) state.getValue();
                    int defaultsMask;
                    long color;
                    String message;
                    // PremiumRequired and PremiumLocked each show their message through
                    // RivetScreens.notice. The first passes color 0L with 14, and the second
                    // passes palette.warning with 12. Any other state shows no notice and only
                    // calls composer6.W(1356135516).
                    if (value2 instanceof PremiumRequired) {
                        composer6.W(-926087692);
                        PremiumRequired required = (PremiumRequired) value2;
                        message = required.message;
                        defaultsMask = 14;
                        color = 0L;
                        RivetScreens.notice(0, defaultsMask, color, composer6, null, null, message);
                    } else {
                        if (!(value2 instanceof PremiumLocked)) {
                            composer6.W(1356135516);
                        } else {
                            composer6.W(-926086146);
                            message = ((PremiumLocked) value2).message;
                            defaultsMask = 12;
                            color = palette.warning;
                            RivetScreens.notice(0, defaultsMask, color, composer6, null, null, message);
                        }
                    }
                    composer6.p(false);
                    PremiumState value3 = (PremiumState) state.getValue();
                    composer6.W(1352170430);
                    composer6.p(false);
                } else {
                    composer6.R();
                }
                return unit;
            }
            case 6: {
                ColumnScope columnScope13 = (ColumnScope) p1;
                lo composer7 = (lo) p2;
                int changedFlags7 = ((Integer) p3).intValue();
                if (composer7.O(changedFlags7 & 1, (changedFlags7 & 17) != 16)) {
                    boolean cellularOnly = ((AppSettings) state.getValue()).cellularOnly;
                    // The handler comes from composer7.L(). Only when that equals the fo.a
                    // sentinel is a new ReflectiveGetter(17) built and passed to g0. Either way,
                    // the object is cast to Function1 and given to SwitchRow.
                    Object onCellularOnlyChange = composer7.L();
                    if (onCellularOnlyChange == empty) {
                        onCellularOnlyChange = new ReflectiveGetter(17);
                        composer7.g0(onCellularOnlyChange);
                    }
                    RivetScreens.SwitchRow("Cellular only", "Never download Relay data over Wi-Fi", cellularOnly, (Function1) onCellularOnlyChange, composer7, 3126);
                    so1 titleStyle = ((Typography) composer7.j(pr1.a)).h;
                    bo1.b("Parallel connections", null, palette.primary, 0L, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer7, 6, 0, 131066);
                    // Each label is the text form of its Integer, from 1 to 4, so the picker
                    // offers exactly four choices.
                    Pair[] options = new Pair[4];
                    Integer one = 1;
                    options[0] = new Pair("1", one);
                    Integer two = 2;
                    options[1] = new Pair("2", two);
                    Integer three = 3;
                    options[2] = new Pair("3", three);
                    Integer four = 4;
                    options[3] = new Pair("4", four);
                    List list = CollectionsKt.listOf(options);
                    Integer parallelConnections = ((AppSettings) state.getValue()).maxConnections;
                    Object onParallelChange = composer7.L();
                    if (onParallelChange == empty) {
                        onParallelChange = new ReflectiveGetter(18);
                        composer7.g0(onParallelChange);
                    }
                    // The list, the current maxConnections value and the stored handler
                    // ReflectiveGetter(18) are passed together, in the same form used by both
                    // pickers in the default branch.
                    OptionRows.OptionRow(list, parallelConnections, (Function1) onParallelChange, composer7, 390);
                } else {
                    composer7.R();
                }
                return unit;
            }
            default: {
                ColumnScope columnScope15 = (ColumnScope) p1;
                lo composer8 = (lo) p2;
                int changedFlags8 = ((Integer) p3).intValue();
                // Created once and shared by both lists below: 1024 MB and 2048 MB are 1 GB and 2
                // GB at 1024 MB per GB.
                Integer twoGb = 2048;
                Integer oneGb = 1024;
                if (composer8.O(changedFlags8 & 1, (changedFlags8 & 17) != 16)) {
                    CompositionLocal styleLocal = pr1.a;
                    so1 titleStyle = ((Typography) composer8.j(styleLocal)).h;
                    bo1.b("Mobile-data budget per session", null, palette.primary, 0L, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer8, 6, 0, 131066);
                    // Sizes in megabytes; 0 means no limit
                    Pair[] budgetOptions = new Pair[4];
                    budgetOptions[0] = new Pair("1 GB", oneGb);
                    budgetOptions[1] = new Pair("2 GB", twoGb);
                    // 5 GB is 5 × 1024 = 5120 MB, on the same 1024-per-GB scale as the other
                    // entries.
                    Integer fiveGb = 5120;
                    budgetOptions[2] = new Pair("5 GB", fiveGb);
                    Integer noLimit = 0;
                    budgetOptions[3] = new Pair("None", noLimit);
                    List list = CollectionsKt.listOf(budgetOptions);
                    Integer mobileBudget = ((AppSettings) state.getValue()).dataBudgetMb;
                    Object onBudgetChange = composer8.L();
                    if (onBudgetChange == empty) {
                        // Budget uses ReflectiveGetter(15) and buffer uses ReflectiveGetter(16).
                        // Each follows the same build-on-sentinel check as case 6, which uses 17
                        // and 18.
                        onBudgetChange = new ReflectiveGetter(15);
                        composer8.g0(onBudgetChange);
                    }
                    OptionRows.OptionRow(list, mobileBudget, (Function1) onBudgetChange, composer8, 390);
                    so1 bufferTitleStyle = ((Typography) composer8.j(styleLocal)).h;
                    bo1.b("Phone buffer (chunks awaiting your PC)", null, palette.primary, 0L, 0L, null, 0L, 0, false, 0, 0, bufferTitleStyle, composer8, 6, 0, 131066);
                    Pair[] bufferOptions = new Pair[3];
                    // The buffer choices run from 512 MB to 2 GB and have no zero entry, unlike
                    // the budget list.
                    Integer halfGb = 512;
                    bufferOptions[0] = new Pair("512 MB", halfGb);
                    bufferOptions[1] = new Pair("1 GB", oneGb);
                    bufferOptions[2] = new Pair("2 GB", twoGb);
                    List list1 = CollectionsKt.listOf(bufferOptions);
                    // spoolBudgetMb is the current value, handed to the buffer picker together
                    // with the three options.
                    Integer phoneBuffer = ((AppSettings) state.getValue()).spoolBudgetMb;
                    Object onBufferChange = composer8.L();
                    if (onBufferChange == empty) {
                        onBufferChange = new ReflectiveGetter(16);
                        composer8.g0(onBufferChange);
                    }
                    OptionRows.OptionRow(list1, phoneBuffer, (Function1) onBufferChange, composer8, 390);
                } else {
                    composer8.R();
                }
                return unit;
            }
        }
    }
}
