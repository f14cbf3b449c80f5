/*
 * Renders one of two sections of a network status screen as a three-argument composable lambda;
 * the constructor taking the palette first selects the route and worker section, the other the
 * cellular, Wi-Fi and USB section. Both read a NetworkSnapshot from networkState and a
 * DownloadState from relayState, emit rows through ScreenComposables.statusHeader and
 * InfoRows.row, and colour some rows from the StatusPalette. Rows that may be absent sit inside
 * startGroup and endGroup calls with separate keys for the present and absent cases, keeping the
 * group structure balanced either way.
 */
package unnamed;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class NetworkStatusRenderer implements Function3 {
    // 0: route and worker section, 1: cellular, Wi-Fi and USB section
    public final int variant;
    /**
     * Read as a NetworkSnapshot; getValue is called again for each row rather than once per
     * render.
     */
    public final StateValue networkState;
    /**
     * Supplies the positive, negative, neutral and standard colours passed to InfoRows.row.
     */
    public final StatusPalette palette;
    /**
     * Read as a DownloadState holding relay, network-match, USB and PC details.
     */
    public final StateValue relayState;

    /**
     * Builds the cellular, Wi-Fi and USB section; it differs from the other constructor only in
     * parameter order and the variant it sets.
     */
    public NetworkStatusRenderer(ObservedState networkState, StatusPalette palette, ObservedState relayState) {
        this.variant = 1;
        this.networkState = networkState;
        this.palette = palette;
        this.relayState = relayState;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                {
                    ComposeContext context = (ComposeContext) composer;
                    int changed = (Integer) changedArg;
                    // Drawing proceeds unless shouldRender says otherwise; its second argument is
                    // false only when bit 4 of the mask is set and bit 0 is clear, so a mask of 16
                    // gives false while 17 or 0 give true.
                    if (context.shouldRender(changed & 1, (changed & 0x11) != 16)) {
                        VectorIcon routeIcon = ComposeSupport.cachedRouteIcon;
                        // The route icon is built on the first render and kept in
                        // ComposeSupport.cachedRouteIcon, so later renders skip the path
                        // construction.
                        if (routeIcon == null) {
                            // All path coordinates below fall between 0 and 24 on both axes,
                            // matching the 24.0F sizes given here.
                            VectorBuilder builder = new VectorBuilder("Outlined.Route", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = FillTypes.DEFAULT;
                            SolidFill fill = new SolidFill(ColorConstants.BLACK);
                            PathSketch path = new PathSketch(1);
                            // Three closed subpaths follow: a first outline starting at (19,
                            // 15.18), then two circles of radius 1.
                            path.moveTo(19.0F, 15.18F);
                            path.verticalLineTo(7.0F);
                            path.curveToRelative(0.0F, -2.21F, -1.79F, -4.0F, -4.0F, -4.0F);
                            path.reflectiveCurveToRelative(-4.0F, 1.79F, -4.0F, 4.0F);
                            path.verticalLineToRelative(10.0F);
                            path.curveToRelative(0.0F, 1.1F, -0.9F, 2.0F, -2.0F, 2.0F);
                            path.reflectiveCurveToRelative(-2.0F, -0.9F, -2.0F, -2.0F);
                            path.verticalLineTo(8.82F);
                            path.curveTo(8.16F, 8.4F, 9.0F, 7.3F, 9.0F, 6.0F);
                            path.curveToRelative(0.0F, -1.66F, -1.34F, -3.0F, -3.0F, -3.0F);
                            path.reflectiveCurveTo(3.0F, 4.34F, 3.0F, 6.0F);
                            path.curveToRelative(0.0F, 1.3F, 0.84F, 2.4F, 2.0F, 2.82F);
                            path.verticalLineTo(17.0F);
                            path.curveToRelative(0.0F, 2.21F, 1.79F, 4.0F, 4.0F, 4.0F);
                            path.reflectiveCurveToRelative(4.0F, -1.79F, 4.0F, -4.0F);
                            path.verticalLineTo(7.0F);
                            path.curveToRelative(0.0F, -1.1F, 0.9F, -2.0F, 2.0F, -2.0F);
                            path.reflectiveCurveToRelative(2.0F, 0.9F, 2.0F, 2.0F);
                            path.verticalLineToRelative(8.18F);
                            path.curveToRelative(-1.16F, 0.41F, -2.0F, 1.51F, -2.0F, 2.82F);
                            path.curveToRelative(0.0F, 1.66F, 1.34F, 3.0F, 3.0F, 3.0F);
                            path.reflectiveCurveToRelative(3.0F, -1.34F, 3.0F, -3.0F);
                            path.curveTo(21.0F, 16.7F, 20.16F, 15.6F, 19.0F, 15.18F);
                            path.close();
                            // Traced from (6, 7) through (5, 6), (6, 5) and (7, 6) back to (6, 7),
                            // giving a radius-1 circle around (6, 6); the subpath at (18, 19) does
                            // the same around (18, 18).
                            path.moveTo(6.0F, 7.0F);
                            path.curveTo(5.45F, 7.0F, 5.0F, 6.55F, 5.0F, 6.0F);
                            path.reflectiveCurveToRelative(0.45F, -1.0F, 1.0F, -1.0F);
                            path.reflectiveCurveToRelative(1.0F, 0.45F, 1.0F, 1.0F);
                            path.reflectiveCurveTo(6.55F, 7.0F, 6.0F, 7.0F);
                            path.close();
                            path.moveTo(18.0F, 19.0F);
                            path.curveToRelative(-0.55F, 0.0F, -1.0F, -0.45F, -1.0F, -1.0F);
                            path.reflectiveCurveToRelative(0.45F, -1.0F, 1.0F, -1.0F);
                            path.reflectiveCurveToRelative(1.0F, 0.45F, 1.0F, 1.0F);
                            path.reflectiveCurveTo(18.55F, 19.0F, 18.0F, 19.0F);
                            path.close();
                            // The collected nodes are added with a solid black fill before the
                            // icon is built and cached.
                            VectorBuilder.addPath(builder, path.nodes, fill);
                            routeIcon = builder.build();
                            ComposeSupport.cachedRouteIcon = routeIcon;
                        }
                        // The header status is "Not bound" without a worker network, "Bound to
                        // mobile data" for a cellular transport and "Bound to Wi-Fi" for any other
                        // transport.
                        NetworkInfo worker = ((NetworkSnapshot) this.networkState.getValue()).workerNetwork;
                        ScreenComposables.statusHeader(routeIcon, "Download worker",
                                worker != null ? worker.transport == NetworkType.CELLULAR ? "Bound to mobile data" : "Bound to Wi-Fi"
                                : "Not bound", context, 48);
                        NetworkInfo defaultRoute = ((NetworkSnapshot) this.networkState.getValue()).activeNetwork;
                        // Shows the active network's transport label, or "None" when there is no
                        // active network.
                        InfoRows.row("Phone default route", defaultRoute != null ? ScreenComposables.transportLabel(defaultRoute.transport) : "None", 0L, null, context, 6, 12);
                        NetworkInfo workerRoute = ((NetworkSnapshot) this.networkState.getValue()).workerNetwork;
                        String route;
                        // A bound worker shows its transport; otherwise an enabled relay shows the
                        // request state's enum name in lower case, using Locale.ROOT so the text
                        // does not vary with the device locale, and a disabled relay shows "Relay
                        // off".
                        if (workerRoute != null) {
                            route = ScreenComposables.transportLabel(workerRoute.transport);
                        } else if (((DownloadState) this.relayState.getValue()).enabled) {
                            route = ((NetworkSnapshot) this.networkState.getValue()).requestState.name().toLowerCase(Locale.ROOT);
                        } else {
                            route = "Relay off";
                        }
                        InfoRows.row("Worker route", route, 0L, null, context, 6, 12);
                        NetworkInfo validatedWorker = ((NetworkSnapshot) this.networkState.getValue()).workerNetwork;
                        // The Validated row appears only with a worker network; each case opens
                        // its own group key and the single endGroup after the if closes whichever
                        // was opened.
                        if (validatedWorker == null) {
                            context.startGroup(-33057910);
                        } else {
                            context.startGroup(-33057909);
                            boolean validated = validatedWorker.validated;
                            // Yes uses the positive colour, No the negative one.
                            InfoRows.row("Validated", validated ? "Yes" : "No", validated ? this.palette.positive : this.palette.negative, null, context, 6, 8);
                        }
                        context.endGroup(false);
                        String checkLabel = RelayScreenKt.networkCheckLabel(((DownloadState) this.relayState.getValue()).networkMatch);
                        // Colour follows the networkMatch ordinal: 0 is positive, 1 is negative
                        // and any other ordinal neutral, so reordering that enum's constants
                        // changes the colours.
                        int ordinal = ((DownloadState) this.relayState.getValue()).networkMatch.ordinal();
                        InfoRows.row("Same-network check", checkLabel, ordinal != 0 ? ordinal != 1 ? this.palette.neutral : this.palette.negative : this.palette.positive, null, context, 6, 8);
                    } else {
                        // When shouldRender declines, the whole group is skipped and no rows are
                        // emitted.
                        context.skipGroup();
                    }
                    return unit;
                }
            default:
                {
                    ComposeContext context = (ComposeContext) composer;
                    int changed = (Integer) changedArg;
                    if (context.shouldRender(changed & 1, (changed & 0x11) != 16)) {
                        VectorIcon cellularIcon = (VectorIcon) w4.v();
                        boolean airplane = ((NetworkSnapshot) this.networkState.getValue()).airplaneMode;
                        String connected = "Connected";
                        // Status checks run in order and the first match wins: airplane mode, no
                        // SIM, mobile data explicitly false, a cellular network present, else
                        // "Available on demand". areEqual against Boolean.FALSE keeps a null
                        // mobileDataEnabled from reading as off; with airplane mode on and no SIM
                        // the text is "Airplane mode".
                        ScreenComposables.statusHeader(cellularIcon, "Cellular",
                                airplane ? "Airplane mode"
                                : !((NetworkSnapshot) this.networkState.getValue()).hasSim ? "No SIM"
                                : AppRuntime.areEqual(((NetworkSnapshot) this.networkState.getValue()).mobileDataEnabled, Boolean.FALSE) ? "Mobile data off"
                                : ((NetworkSnapshot) this.networkState.getValue()).cellularNetwork != null ? "Connected" : "Available on demand", context, 48);
                        String carrier = ((NetworkSnapshot) this.networkState.getValue()).operatorName;
                        // Here each branch closes its own group, whereas the later optional rows
                        // share one endGroup after the if; both keep start and end paired.
                        if (carrier == null) {
                            context.startGroup(397731574);
                            context.endGroup(false);
                        } else {
                            context.startGroup(397731575);
                            InfoRows.row("Carrier", carrier, 0L, null, context, 6, 12);
                            context.endGroup(false);
                        }
                        Number signal = ((NetworkSnapshot) this.networkState.getValue()).signalLevel;
                        if (signal == null) {
                            context.startGroup(397789296);
                        } else {
                            context.startGroup(397789297);
                            // intValue drops any fraction, so a level of 3 reads "3 / 4".
                            InfoRows.row("Signal", signal.intValue() + " / 4", 0L, null, context, 6, 12);
                        }
                        context.endGroup(false);
                        NetworkInfo cellular = ((NetworkSnapshot) this.networkState.getValue()).cellularNetwork;
                        // Metered and Roaming appear only while a cellular network exists; roaming
                        // is coloured negative when true and standard otherwise.
                        if (cellular == null) {
                            context.startGroup(397853311);
                        } else {
                            context.startGroup(397853312);
                            InfoRows.row("Metered", cellular.metered ? "Yes" : "No", 0L, null, context, 6, 12);
                            boolean roaming = cellular.roaming;
                            InfoRows.row("Roaming", roaming ? "Yes" : "No", roaming ? this.palette.negative : this.palette.standard, null, context, 6, 8);
                        }
                        context.endGroup(false);
                        ModifierRoot root = ModifierRoot.INSTANCE;
                        // A 12-unit spacer separates the cellular block from Wi-Fi; the same root
                        // modifier builds the spacer before the USB block.
                        LayoutHelpers.spacer(context, SizeModifiers.height(root, 12.0F));
                        // The Wi-Fi header reads "Connected" whenever a Wi-Fi network is present.
                        ScreenComposables.statusHeader((VectorIcon) ch0.u(), "Wi-Fi", ((NetworkSnapshot) this.networkState.getValue()).wifiNetwork != null ? "Connected" : "Not connected", context, 48);
                        NetworkInfo wifi = ((NetworkSnapshot) this.networkState.getValue()).wifiNetwork;
                        if (wifi == null) {
                            context.startGroup(398168240);
                        } else {
                            context.startGroup(398168241);
                            String gateway = wifi.lanId;
                            // Null gateway and subnet values show an em dash.
                            InfoRows.row("Gateway", gateway == null ? "\u2014" : gateway, 0L, null, context, 6, 12);
                            String subnet = wifi.lanDetail;
                            InfoRows.row("Subnet", subnet == null ? "\u2014" : subnet, 0L, null, context, 6, 12);
                            // Validation wins over the captive portal flag: a validated network
                            // shows "Validated" even if captivePortal is also true.
                            InfoRows.row("Internet", wifi.validated ? "Validated" : wifi.captivePortal ? "Sign-in required" : "Not validated", 0L, null,
                                    context, 6, 12);
                        }
                        context.endGroup(false);
                        LayoutHelpers.spacer(context, SizeModifiers.height(root, 12.0F));
                        VectorIcon usbIcon = ComposeSupport.usbIcon();
                        // The USB label follows the usb state's ordinal: 0 is "No cable", 1
                        // "Charging only", 4 "Connected to" plus the PC name, and any other
                        // ordinal "Link ready".
                        int ordinal = ((DownloadState) this.relayState.getValue()).usb.ordinal();
                        String usbLabel;
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal != 4) {
                                    usbLabel = "Link ready";
                                } else {
                                    PcInfo linkedPc = ((DownloadState) this.relayState.getValue()).pc;
                                    String pcName;
                                    // The name is read only when a PC is present; if either the PC
                                    // or its name is null the label becomes "Connected to PC".
                                    if (linkedPc == null || (pcName = linkedPc.name) == null) {
                                        pcName = "PC";
                                    }
                                    usbLabel = "Connected to ".concat(pcName);
                                }
                            } else {
                                usbLabel = "Charging only";
                            }
                        } else {
                            usbLabel = "No cable";
                        }
                        ScreenComposables.statusHeader(usbIcon, "USB", usbLabel, context, 48);
                        String usbMode = ((DownloadState) this.relayState.getValue()).transportLabel;
                        // USB mode appears only when the relay state has a transport label.
                        if (usbMode == null) {
                            context.startGroup(398647221);
                        } else {
                            context.startGroup(398647222);
                            InfoRows.row("USB mode", usbMode, 0L, null, context, 6, 12);
                        }
                        context.endGroup(false);
                        // Shows "Offline" when coordination is down and "Connected" otherwise.
                        InfoRows.row("Coordination", !((DownloadState) this.relayState.getValue()).coordinationOnline ? "Offline" : connected, 0L, null, context, 6, 12);
                        PcInfo pcInfo = ((DownloadState) this.relayState.getValue()).pc;
                        // The PC gateway row needs both a known PC and a non-null lanId.
                        String pcGateway = pcInfo != null ? pcInfo.lanId : null;
                        if (pcGateway == null) {
                            context.startGroup(398793107);
                        } else {
                            context.startGroup(398793108);
                            InfoRows.row("PC gateway", pcGateway, 0L, null, context, 6, 12);
                        }
                        context.endGroup(false);
                    } else {
                        context.skipGroup();
                    }
                    return unit;
                }
        }
    }

    /**
     * Builds the route and worker section.
     */
    public NetworkStatusRenderer(StatusPalette palette, ObservedState networkState, ObservedState relayState) {
        this.variant = 0;
        this.palette = palette;
        this.networkState = networkState;
        this.relayState = relayState;
    }
}
