/*
 * Draws one of four screen bodies through a single Kotlin Function3, and the kind field picks
 * which branch of invoke runs. Kind 0 draws one transfer's detail card and its chunk queue. Kind 1
 * draws a status summary for the PC, USB and network. Kind 2 draws one navigation item per NavItem
 * entry, and any other kind draws the stored resume entries, each with a Delete button. Each
 * constructor sets kind and fills subject, extra and colors, and invoke casts those two Object
 * fields to the types its branch expects. Every branch draws only when composer.O passes on the
 * changed flags, and calls composer.R() otherwise.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/** Composable bodies of the transfer screens; {@link #kind} selects which one {@link #invoke} renders. */
public final class TransferScreenLambda implements Function3 {
    public final int kind;
    /**
     * Its type depends on kind: a TransferProgress for 0, the network state holder for 1, the
     * selected NavItem for 2 and a ResumeList, which may be null, for the default branch. invoke
     * casts it without checking, so a value that does not match the kind fails with a
     * ClassCastException inside invoke.
     */
    public final Object subject;
    /**
     * Supplies every text, accent and status colour that the four branches use, so changing a
     * colour here changes all four screens together.
     */
    public final AppColors colors;
    /**
     * Its type also depends on kind: the download state holder for 0 and 1, the Function1 that
     * receives the tapped NavItem for 2, and the ListState that the delete action is given in the
     * default branch.
     */
    public final Object extra;

    /**
     * Builds the kind 1 status summary. The download state goes into extra and the network state
     * into subject, the reverse of the parameter order, and case 1 reads them the same way.
     */
    public TransferScreenLambda(AppColors colors, lp0 downloadState, lp0 networkState) {
        kind = 1;
        this.colors = colors;
        this.extra = downloadState;
        this.subject = networkState;
    }

    /**
     * Each branch casts composerObject to the composer and changedObject to an Integer. Only kind
     * 2 uses receiver, as the row scope it passes on for each item. The normal paths of all four
     * branches return kotlin.Unit.
     */
    @Override
    public final Object invoke(Object receiver, Object composerObject, Object changedObject) {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object extra = this.extra;
        AppColors colors = this.colors;
        Object subject = this.subject;
        // Cases 0, 1 and 2 match the constructors above. The default case takes every other kind,
        // including negative values and values above 2.
        switch (kind) {
            case 0:
                {
                    // Both Object fields are cast here, so a holder or entry of the wrong type
                    // fails at this point and not later in the drawing code.
                    TransferProgress entry = (TransferProgress) subject;
                    wh1 appState = (lp0) extra;
                    lo composer = (lo) composerObject;
                    int changed = (Integer) changedObject;
                    // The four layout values captured here are reused by the outer row, the text
                    // column and every chunk row and column below.
                    se columnAlignment = t2.q;
                    gc columnArrangement = w4.c;
                    dc rowArrangement = w4.b;
                    te rowAlignment = t2.p;
                    // Everything up to the matching else is drawn only when composer.O returns
                    // true for the low bit of changed and the comparison of changed & 0x11 with
                    // 16. Otherwise the branch calls composer.R() and returns Unit.
                    if (composer.O(changed & 1, (changed & 0x11) != 16)) {
                        // The row set up here holds the progress ring and the text column. Each
                        // row and column in this class repeats the same steps: take a policy, key
                        // hash, locals and modifier, call Z(), then k with the node factory if
                        // composer.S is true or j0 if not, then pass each value to its setter from
                        // ao in the same order.
                        r81 rowPolicy = q81.a(rowArrangement, rowAlignment, composer, 48);
                        int keyHash = Long.hashCode(composer.T);
                        gz0 locals = composer.l();
                        in0 modifier = in0.a;
                        ln0 rowModifier = jm0.w(composer, modifier);
                        yo nodeFactory = ao.b;
                        composer.Z();
                        if (composer.S) {
                            composer.k(nodeFactory);
                        } else {
                            composer.j0();
                        }
                        pa setPolicy = ao.e;
                        mg0.C(composer, rowPolicy, setPolicy);
                        pa setLocals = ao.d;
                        mg0.C(composer, locals, setLocals);
                        Integer boxedKeyHash = keyHash;
                        pa setKeyHash = ao.f;
                        mg0.t(composer, boxedKeyHash, setKeyHash);
                        b4 applyKeyHash = ao.g;
                        mg0.z(composer, applyKeyHash);
                        pa setModifier = ao.c;
                        mg0.C(composer, rowModifier, setModifier);
                        // Read once and passed, with assignedBytes, to progressFraction for the
                        // ring. The Downloaded row further down calls downloadedBytes() again
                        // rather than reusing this local.
                        long downloaded = entry.downloadedBytes();
                        NetworkType route = entry.transport;
                        List chunks = entry.chunks;
                        // The ring measures downloaded against assignedBytes, the same two values
                        // shown in the Assigned to phone and Downloaded rows. The total line below
                        // uses entry.size instead.
                        TransferWidgets.ProgressRing(StatusHelpers.progressFraction(downloaded, entry.assignedBytes()), 0.0F, 0L,
                                xs.D(-1679185507, new ContentLambda(8, entry), composer), composer, 24624);
                        of0.c(composer, ef1.i(modifier, 14.0F));
                        zg0 weight = new zg0(1.0F, true);
                        // The text column beside the ring is built with the column arrangement and
                        // alignment captured above and the weight modifier from the previous line.
                        cl columnPolicy = al.a(columnArrangement, columnAlignment, composer, 0);
                        int columnKeyHash = Long.hashCode(composer.T);
                        gz0 columnLocals = composer.l();
                        ln0 columnModifier = jm0.w(composer, weight);
                        composer.Z();
                        if (composer.S) {
                            composer.k(nodeFactory);
                        } else {
                            composer.j0();
                        }
                        mg0.C(composer, columnPolicy, setPolicy);
                        mg0.C(composer, columnLocals, setLocals);
                        // Gets the same key hash setter and apply step that the row setup passes
                        // to mg0.t and mg0.z, here for the column's own key hash.
                        Outlines.applyKeyHash(columnKeyHash, composer, setKeyHash, composer, applyKeyHash);
                        mg0.C(composer, columnModifier, setModifier);
                        String name = entry.fileName;
                        CompositionLocal typographyLocal = pr1.a;
                        so1 titleStyle = ((Typography) composer.j(typographyLocal)).h;
                        bo1.b(name, null, colors.primaryText, 0L, 0L, null, 0L, 0, false, 2, 0, titleStyle, composer, 0,
                                24576, 114682);
                        // Uses entry.size rather than assignedBytes, so this line gives the whole
                        // file and the rows below give the part assigned to the phone.
                        String total = StatusHelpers.formatBytes(entry.size).concat(" total");
                        so1 labelStyle = ((Typography) composer.j(typographyLocal)).l;
                        bo1.b(total, null, colors.secondaryText, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer, 0,
                                0, 131066);
                        // There are two p(true) calls, one for each Z() sequence opened above (the
                        // row, then its column). The status rows that follow come after both.
                        composer.p(true);
                        composer.p(true);
                        of0.c(composer, ef1.c(modifier, 12.0F));
                        TransferWidgets.StatusRow("Assigned to phone", StatusHelpers.formatBytes(entry.assignedBytes()), 0L, null,
                                composer, 6, 12);
                        TransferWidgets.StatusRow("Downloaded", StatusHelpers.formatBytes(entry.downloadedBytes()), 0L, null,
                                composer, 6, 12);
                        // Two passes: the first collects the SPOOLED chunks and the second sums
                        // their byte ranges. Chunks in any other state add nothing, and an empty
                        // chunk list gives 0.
                        ArrayList spooled = new ArrayList<>();
                        for (int i = 0; i < chunks.size(); i++) {
                            Object chunk = chunks.get(i);
                            if (((ChunkProgress) chunk).state == ChunkStatus.SPOOLED) {
                                spooled.add(chunk);
                            }
                        }
                        long stagedBytes = 0L;
                        for (int i = 0; i < spooled.size(); i++) {
                            ChunkProgress chunk = (ChunkProgress) spooled.get(i);
                            // end is inclusive, hence the +1. For example, chunks 0–1048575 and
                            // 1048576–2097151, both SPOOLED, add 1048576 each, for a total of
                            // 2097152.
                            stagedBytes += chunk.end - chunk.start + 1L;
                        }
                        TransferWidgets.StatusRow("Staged for the PC", StatusHelpers.formatBytes(stagedBytes), 0L, null, composer, 6,
                                12);
                        // Reads mobileBytesPerSecond from a fresh appState.getValue() call rather
                        // than from a value captured earlier in this branch.
                        TransferWidgets.StatusRow("Mobile speed",
                                StatusHelpers.formatBitrate(((DownloadState) appState.getValue()).mobileBytesPerSecond), 0L, null, composer,
                                6, 12);
                        // The label says "Verified" only once finished is set on this entry.
                        TransferWidgets.StatusRow("Range support",
                                entry.finished ? "Verified (206 + Content-Range)" : "Not yet verified", 0L, null,
                                composer, 6, 12);
                        // -1 when no route is known, else the when-branch index mapped for the route
                        int routeCase;
                        if (route == null) {
                            routeCase = -1;
                        } else {
                            // routeCases is indexed by the enum ordinal, so it must have an entry
                            // for every NetworkType constant.
                            routeCase = RouteSwitchMap.routeCases[route.ordinal()];
                        }
                        // Case 1 shows Mobile data (verified) and case 2 shows Wi-Fi. Any other
                        // mapped case shows route.name(), and a null route shows a dash. For
                        // example, a route mapped to 3 displays its own enum name.
                        TransferWidgets.StatusRow("Route",
                                routeCase != -1
                                ? routeCase != 1 ? routeCase != 2 ? route.name() : "Wi-Fi" : "Mobile data (verified)"
                                : "\u2014",
                                0L, null, composer, 6, 12);
                        // The note is optional. Both branches call composer.W with their own key
                        // and both reach the single p(false) after them, so the spacer and warning
                        // text appear only when note is non-null.
                        String message = entry.note;
                        if (message == null) {
                            composer.W(655927068);
                        } else {
                            composer.W(655927069);
                            of0.c(composer, ef1.c(modifier, 6.0F));
                            TransferWidgets.MessageText(0, 12, colors.warningColor, composer, null, null, message);
                        }
                        composer.p(false);
                        // After the header, one row is drawn per chunk in list order. An empty
                        // chunk list leaves only the header.
                        TransferWidgets.SectionHeader("Transfer queue", null, composer, 6);
                        for (int i = 0; i < chunks.size(); i++) {
                            ChunkProgress chunk = (ChunkProgress) chunks.get(i);
                            ln0 chunkRowModifier = xs.y(ef1.b(modifier, 1.0F), 0.0F, 6.0F, 1);
                            // Each chunk row repeats the outer row setup with the same ao setters,
                            // copied into chunk-local variables, and the same row arrangement and
                            // alignment.
                            r81 chunkRowPolicy = q81.a(rowArrangement, rowAlignment, composer, 48);
                            int chunkKeyHash = Long.hashCode(composer.T);
                            gz0 chunkLocals = composer.l();
                            ln0 chunkRowMaterialized = jm0.w(composer, chunkRowModifier);
                            yo chunkNodeFactory = ao.b;
                            composer.Z();
                            if (composer.S) {
                                composer.k(chunkNodeFactory);
                            } else {
                                composer.j0();
                            }
                            pa chunkSetPolicy = ao.e;
                            mg0.C(composer, chunkRowPolicy, chunkSetPolicy);
                            pa chunkSetLocals = ao.d;
                            mg0.C(composer, chunkLocals, chunkSetLocals);
                            Integer boxedChunkKeyHash = chunkKeyHash;
                            pa chunkSetKeyHash = ao.f;
                            mg0.t(composer, boxedChunkKeyHash, chunkSetKeyHash);
                            b4 chunkApplyKeyHash = ao.g;
                            mg0.z(composer, chunkApplyKeyHash);
                            pa chunkSetModifier = ao.c;
                            mg0.C(composer, chunkRowMaterialized, chunkSetModifier);
                            ChunkStatus state = chunk.state;
                            long end = chunk.end;
                            long start = chunk.start;
                            // The colour goes by ordinal, so reordering ChunkStatus changes it.
                            // Ordinal 0 gets accentColor, 2 and 3 get successColor, 4 gets
                            // warningColor, and 1 or any later ordinal gets primaryText.
                            int stateOrdinal = state.ordinal();
                            long dotColor;
                            if (stateOrdinal != 0) {
                                dotColor = stateOrdinal != 2 && stateOrdinal != 3
                                        ? stateOrdinal != 4 ? colors.primaryText : colors.warningColor
                                        : colors.successColor;
                            } else {
                                dotColor = colors.accentColor;
                            }
                            // The second argument is true only for a chunk in the DOWNLOADING
                            // state. The colour comes from the ordinal mapping just above.
                            TransferWidgets.StatusDot(dotColor, state == ChunkStatus.DOWNLOADING, composer, 0, 0);
                            of0.c(composer, ef1.i(modifier, 10.0F));
                            zg0 chunkWeight = new zg0(1.0F, true);
                            // A text column with the same weight and layout as the outer one holds
                            // the range line and the status line for this chunk.
                            cl chunkColumnPolicy = al.a(columnArrangement, columnAlignment, composer, 0);
                            int chunkColumnKeyHash = Long.hashCode(composer.T);
                            gz0 chunkColumnLocals = composer.l();
                            ln0 chunkColumnModifier = jm0.w(composer, chunkWeight);
                            composer.Z();
                            if (composer.S) {
                                composer.k(chunkNodeFactory);
                            } else {
                                composer.j0();
                            }
                            mg0.C(composer, chunkColumnPolicy, chunkSetPolicy);
                            mg0.C(composer, chunkColumnLocals, chunkSetLocals);
                            Outlines.applyKeyHash(chunkColumnKeyHash, composer, chunkSetKeyHash, composer,
                                    chunkApplyKeyHash);
                            mg0.C(composer, chunkColumnModifier, chunkSetModifier);
                            // The chunk id comes first in the range line, after a hash sign.
                            long index = chunk.id;
                            String startText = StatusHelpers.formatBytes(start);
                            // Adding 1 to the inclusive end shows the range as start to one past
                            // the last byte. A chunk with start 0 and end 1048575 shows
                            // formatBytes(0) and formatBytes(1048576).
                            String endText = StatusHelpers.formatBytes(end + 1L);
                            // The builder already holds the hash sign, the id, a separator and the
                            // start text. The dash and endText go to Outlines.appendTail with it.
                            String rangeText = Outlines.appendTail(
                                    new StringBuilder("#").append(index).append(" \u00b7 ").append(startText), "\u2013",
                                    endText);
                            CompositionLocal chunkTypographyLocal = pr1.a;
                            so1 chunkLabelStyle = ((Typography) composer.j(chunkTypographyLocal)).l;
                            so1 emphasis = xo1.e;
                            // The range line uses the label style combined through d with xo1.e,
                            // and the percent text below uses the same combination.
                            so1 rangeStyle = chunkLabelStyle.d(emphasis);
                            bo1.b(rangeText, null, colors.primaryText, 0L, 0L, null, 0L, 0, false, 0, 0, rangeStyle,
                                    composer, 0, 0, 131066);
                            // Only ordinals 0 to 4 have text here. Any other ordinal reaches
                            // WhenErrors.noBranchMatched, so a new ChunkStatus needs a branch here
                            // as well as in the colour mapping above.
                            int stateOrdinalForText = state.ordinal();
                            String stateText;
                            if (stateOrdinalForText != 0) {
                                if (stateOrdinalForText != 1) {
                                    if (stateOrdinalForText != 2) {
                                        if (stateOrdinalForText != 3) {
                                            if (stateOrdinalForText != 4) {
                                                WhenErrors.noBranchMatched();
                                                return null;
                                            }
                                            stateText = "Handed back to PC";
                                        } else {
                                            stateText = "Acknowledged";
                                        }
                                    } else {
                                        stateText = "Staged \u00b7 waiting for the PC over USB";
                                    }
                                } else {
                                    stateText = "Downloading from source";
                                }
                            } else {
                                stateText = "Queued";
                            }
                            // Retry and error parts are added only when present. With retries 0
                            // and a null error, a chunk at ordinal 0 shows just Queued, and each
                            // part that is present adds its own separator.
                            int retries = chunk.retries;
                            String errorText = "";
                            String retryText = retries > 0 ? Outlines.withNumber(" \u00b7 retry ", retries) : "";
                            String error = chunk.error;
                            if (error != null) {
                                errorText = " \u00b7 ".concat(error);
                            }
                            // Joined in a fixed order: state text, then the retry part, then the
                            // error part.
                            String detail = stateText + retryText + errorText;
                            so1 detailStyle = ((Typography) composer.j(chunkTypographyLocal)).l;
                            bo1.b(detail, null, colors.secondaryText, 0L, 0L, null, 0L, 0, false, 1, 0, detailStyle,
                                    composer, 0, 24576, 114682);
                            // This p(true) matches the chunk's text column, so the percent text
                            // that follows sits beside that column rather than inside it.
                            composer.p(true);
                            // The fraction uses the chunk's inclusive length, end - start + 1. The
                            // int cast truncates, so a fraction of 0.999 prints 99%, and 100%
                            // needs progressFraction to return at least 1.0.
                            String percent = (int) (StatusHelpers.progressFraction(chunk.downloaded, end - start + 1L) * 100.0F) + "%";
                            so1 percentStyle = ((Typography) composer.j(chunkTypographyLocal)).l.d(emphasis);
                            bo1.b(percent, null, colors.secondaryText, 0L, 0L, null, 0L, 0, false, 0, 0, percentStyle,
                                    composer, 0, 0, 131066);
                            // This p(true) matches the Z() sequence of the chunk row, and it runs
                            // once per loop pass.
                            composer.p(true);
                        }
                    } else {
                        composer.R();
                    }
                    return unit;
                }
            case 1:
                {
                    // Captured once because both are used more than once below, for the PC colour
                    // and the Connections colour.
                    long secondaryText = colors.secondaryText;
                    long successColor = colors.successColor;
                    wh1 appState = (lp0) extra;
                    wh1 networkState = (lp0) subject;
                    lo composer = (lo) composerObject;
                    int changed = (Integer) changedObject;
                    if (composer.O(changed & 1, (changed & 0x11) != 16)) {
                        // The PC value is read once here for the label. The colour argument two
                        // lines down reads appState.getValue().pc again.
                        PcInfo pc = ((DownloadState) appState.getValue()).pc;
                        String pcName;
                        // The label falls back when either the connection or its name is null. The
                        // colour below checks only whether pc is non-null.
                        if (pc == null || (pcName = pc.name) == null) {
                            pcName = "Not connected";
                        }
                        TransferWidgets.StatusRow("PC connection", pcName,
                                ((DownloadState) appState.getValue()).pc != null ? successColor : secondaryText,
                                null, composer, 6, 8);
                        // Ordinal 0 shows No cable, 1 Charging only, 2 or 4 On, and 3 or any
                        // ordinal above 4 shows Pairing.
                        int usb = ((DownloadState) appState.getValue()).usb.ordinal();
                        TransferWidgets.StatusRow("USB file transfer",
                                usb != 0
                                ? usb != 1 ? usb != 2 && usb != 4 ? "Pairing" : "On" : "Charging only"
                                : "No cable", 0L, null, composer, 6, 12);
                        // A null worker network shows None. A CELLULAR transport shows Mobile
                        // data, followed by a separator and operatorName when that is non-null,
                        // and every other transport shows Wi-Fi.
                        NetworkInfo network = ((NetworkSnapshot) networkState.getValue()).workerNetwork;
                        String networkLabel;
                        if (network != null) {
                            if (network.transport == NetworkType.CELLULAR) {
                                String networkName = ((NetworkSnapshot) networkState.getValue()).operatorName;
                                networkLabel = "Mobile data".concat(networkName != null ? " \u00b7 ".concat(networkName) : "");
                            } else {
                                networkLabel = "Wi-Fi";
                            }
                        } else {
                            networkLabel = "None";
                        }
                        TransferWidgets.StatusRow("Download network", networkLabel, 0L, null, composer, 6, 12);
                        // The text comes from RelayScreenKt.networkCheckLabel, while the colour
                        // depends only on the ordinal of the same networkMatch, read through a
                        // second getValue call.
                        String connections = RelayScreenKt.networkCheckLabel(((DownloadState) appState.getValue()).networkMatch);
                        int check = ((DownloadState) appState.getValue()).networkMatch.ordinal();
                        // The colour follows networkMatch: ordinal 0 uses successColor, 1 uses
                        // warningColor, and any other uses secondaryText.
                        TransferWidgets.StatusRow("Connections", connections,
                                check != 0 ? check == 1 ? colors.warningColor : secondaryText : successColor, null,
                                composer, 6, 8);
                        String rangeSupport;
                        // Two labelled blocks pick the text. Breaking out of resolved keeps the
                        // text already set, and breaking out of allVerified skips to the Verified
                        // assignment.
                        resolved: {
                            // With no entries the text is "Checked per download". Otherwise the
                            // loop stops at the first entry whose finished is false, giving
                            // "Verifying…". Running out of entries means every one is verified.
                            if (((DownloadState) appState.getValue()).transfers.isEmpty()) {
                                rangeSupport = "Checked per download";
                            } else {
                                List entries = ((DownloadState) appState.getValue()).transfers;
                                allVerified: {
                                    if (entries == null || !entries.isEmpty()) {
                                        Iterator iterator = entries.iterator();
                                        do {
                                            if (!iterator.hasNext()) {
                                                break allVerified;
                                            }
                                        } while (((TransferProgress) iterator.next()).finished);
                                        rangeSupport = "Verifying\u2026";
                                        break resolved;
                                    }
                                }
                                // Reached only after the iterator runs out, meaning the loop found
                                // no entry with finished false.
                                rangeSupport = "Verified";
                            }
                        }
                        TransferWidgets.StatusRow("Byte-range support", rangeSupport, 0L, null, composer, 6, 12);
                        // Ordinal 0 shows Yes, 1 Unlikely and 4 No, and ordinals 2, 3 and any
                        // above 4 show Uncertain. The Connections colour above uses the same
                        // ordinal with a different grouping.
                        int outlook = ((DownloadState) appState.getValue()).networkMatch.ordinal();
                        TransferWidgets.StatusRow("Likely to help",
                                outlook != 0 ? outlook != 1 ? outlook != 4 ? "Uncertain" : "No" : "Unlikely" : "Yes",
                                0L, null, composer, 6, 12);
                    } else {
                        composer.R();
                    }
                    return unit;
                }
            case 2:
                {
                    // The selected tab, the selection callback and the row scope all come from
                    // this object and the receiver. The row scope is checked on its own below.
                    NavItem selectedTab = (NavItem) subject;
                    Function1 onSelect = (Function1) extra;
                    s81 rowScope = (s81) receiver;
                    lo composer = (lo) composerObject;
                    int changed = (Integer) changedObject;
                    // Only when the caller left both bits under mask 6 clear does this add 4 or 2,
                    // chosen by composer.f on the row scope. The later check and the final call
                    // both depend on those bits.
                    if ((changed & 6) == 0) {
                        changed |= composer.f(rowScope) ? 4 : 2;
                    }
                    // This branch compares changed & 0x13 with 18, not 0x11 with 16 as the other
                    // branches do, because it also carries the row-scope bits set above.
                    if (composer.O(changed & 1, (changed & 0x13) != 18)) {
                        // Items are drawn in the declaration order of NavItem.entries, and each
                        // ordinal picks a fixed icon. Ordinals 0, 2 and 3 build their vector once
                        // into a static field.
                        for (NavItem tab : (Iterable<NavItem>) NavItem.entries) {
                            int tabOrdinal = tab.ordinal();
                            // Outlined icons are built on first use and cached
                            q90 icon;
                            if (tabOrdinal != 0) {
                                if (tabOrdinal != 1) {
                                    if (tabOrdinal != 2) {
                                        if (tabOrdinal != 3) {
                                            WhenErrors.noBranchMatched();
                                            return null;
                                        }
                                        // Kept in the static xs.A, so it is built once per
                                        // process, not once per pass, and later passes reuse it.
                                        icon = xs.A;
                                        if (icon == null) {
                                            p90 builder = new p90("Outlined.GridView", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0,
                                                    false, 96);
                                            int defaultFill = ss1.a;
                                            ch1 fill = new ch1(nk.b);
                                            z60 path = new z60(1);
                                            path.j(3.0F, 3.0F);
                                            path.o(8.0F);
                                            path.g(8.0F);
                                            path.n(3.0F);
                                            path.f(3.0F);
                                            path.c();
                                            path.j(9.0F, 9.0F);
                                            path.f(5.0F);
                                            path.n(5.0F);
                                            path.g(4.0F);
                                            path.n(9.0F);
                                            path.c();
                                            path.j(3.0F, 13.0F);
                                            path.o(8.0F);
                                            path.g(8.0F);
                                            path.o(-8.0F);
                                            path.f(3.0F);
                                            path.c();
                                            path.j(9.0F, 19.0F);
                                            path.f(5.0F);
                                            path.o(-4.0F);
                                            path.g(4.0F);
                                            path.n(19.0F);
                                            path.c();
                                            path.j(13.0F, 3.0F);
                                            path.o(8.0F);
                                            path.g(8.0F);
                                            path.n(3.0F);
                                            path.f(13.0F);
                                            path.c();
                                            path.j(19.0F, 9.0F);
                                            path.g(-4.0F);
                                            path.n(5.0F);
                                            path.g(4.0F);
                                            path.n(9.0F);
                                            path.c();
                                            path.j(13.0F, 13.0F);
                                            path.o(8.0F);
                                            path.g(8.0F);
                                            path.o(-8.0F);
                                            path.f(13.0F);
                                            path.c();
                                            path.j(19.0F, 19.0F);
                                            path.g(-4.0F);
                                            path.o(-4.0F);
                                            path.g(4.0F);
                                            path.n(19.0F);
                                            path.c();
                                            p90.a(builder, path.a, fill);
                                            icon = builder.b();
                                            xs.A = icon;
                                        }
                                    } else {
                                        // Kept in the static mg0.a, built with the same builder,
                                        // fill and path steps as the other two outlined icons.
                                        icon = mg0.a;
                                        if (icon == null) {
                                            p90 builder = new p90("Outlined.NetworkCheck", 24.0F, 24.0F, 24.0F, 24.0F, 0L,
                                                    0, false, 96);
                                            int defaultFill = ss1.a;
                                            ch1 fill = new ch1(nk.b);
                                            z60 path = new z60(1);
                                            path.j(15.9F, 5.0F);
                                            path.e(-0.17F, 0.0F, -0.32F, 0.09F, -0.41F, 0.23F);
                                            path.i(-0.07F, 0.15F);
                                            path.i(-5.18F, 11.65F);
                                            path.e(-0.16F, 0.29F, -0.26F, 0.61F, -0.26F, 0.96F);
                                            path.e(0.0F, 1.11F, 0.9F, 2.01F, 2.01F, 2.01F);
                                            path.e(0.96F, 0.0F, 1.77F, -0.68F, 1.96F, -1.59F);
                                            path.i(0.01F, -0.03F);
                                            path.h(16.4F, 5.5F);
                                            path.e(0.0F, -0.28F, -0.22F, -0.5F, -0.5F, -0.5F);
                                            path.c();
                                            path.j(1.0F, 9.0F);
                                            path.i(2.0F, 2.0F);
                                            path.e(2.88F, -2.88F, 6.79F, -4.08F, 10.53F, -3.62F);
                                            path.i(1.19F, -2.68F);
                                            path.d(9.89F, 3.84F, 4.74F, 5.27F, 1.0F, 9.0F);
                                            path.c();
                                            path.j(21.0F, 11.0F);
                                            path.i(2.0F, -2.0F);
                                            path.e(-1.64F, -1.64F, -3.55F, -2.82F, -5.59F, -3.57F);
                                            path.i(-0.53F, 2.82F);
                                            path.e(1.5F, 0.62F, 2.9F, 1.53F, 4.12F, 2.75F);
                                            path.c();
                                            path.j(17.0F, 15.0F);
                                            path.i(2.0F, -2.0F);
                                            path.e(-0.8F, -0.8F, -1.7F, -1.42F, -2.66F, -1.89F);
                                            path.i(-0.55F, 2.92F);
                                            path.e(0.42F, 0.27F, 0.83F, 0.59F, 1.21F, 0.97F);
                                            path.c();
                                            path.j(5.0F, 13.0F);
                                            path.i(2.0F, 2.0F);
                                            path.e(1.13F, -1.13F, 2.56F, -1.79F, 4.03F, -2.0F);
                                            path.i(1.28F, -2.88F);
                                            path.e(-2.63F, -0.08F, -5.3F, 0.87F, -7.31F, 2.88F);
                                            path.c();
                                            p90.a(builder, path.a, fill);
                                            icon = builder.b();
                                            mg0.a = icon;
                                        }
                                    }
                                } else {
                                    // The icon for ordinal 1 comes from br1.u() on each pass. This
                                    // branch has no null check or static field for it.
                                    icon = br1.u();
                                }
                            } else {
                                // Kept in the static xs.B, so the home-tab vector is built only on
                                // first use.
                                icon = xs.B;
                                if (icon == null) {
                                    p90 builder = new p90("Outlined.Home", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                                    int defaultFill = ss1.a;
                                    ch1 fill = new ch1(nk.b);
                                    z60 path = new z60(1);
                                    path.j(12.0F, 5.69F);
                                    path.i(5.0F, 4.5F);
                                    path.n(18.0F);
                                    path.g(-2.0F);
                                    path.o(-6.0F);
                                    path.f(9.0F);
                                    path.o(6.0F);
                                    path.f(7.0F);
                                    path.o(-7.81F);
                                    path.i(5.0F, -4.5F);
                                    path.j(12.0F, 3.0F);
                                    path.h(2.0F, 12.0F);
                                    path.g(3.0F);
                                    path.o(8.0F);
                                    path.g(6.0F);
                                    path.o(-6.0F);
                                    path.g(2.0F);
                                    path.o(6.0F);
                                    path.g(6.0F);
                                    path.o(-8.0F);
                                    path.g(3.0F);
                                    path.h(12.0F, 3.0F);
                                    path.c();
                                    p90.a(builder, path.a, fill);
                                    icon = builder.b();
                                    xs.B = icon;
                                }
                            }
                            // Enum constants are single instances, so comparing by identity is
                            // enough to find the selected item.
                            boolean selected = selectedTab == tab;
                            // The single bar evaluates both composer.f and composer.d on every
                            // pass. Replacing it with a double bar would skip composer.d whenever
                            // the first call returns true.
                            boolean inputsChanged = composer.f(onSelect) | composer.d(tab.ordinal());
                            Object onClick = composer.L();
                            // A new ActionLambda holding onSelect and this tab is made only when
                            // the inputs changed or the stored object equals fo.a. Otherwise the
                            // object from composer.L() is used as the click action.
                            if (inputsChanged || onClick == fo.a) {
                                onClick = new ActionLambda(17, onSelect, tab);
                                composer.g0(onClick);
                            }
                            Function0 onClickAction = (Function0) onClick;
                            in iconContent = xs.D(2050618226, new IconLambda(15, icon, tab), composer);
                            in labelContent = xs.D(-1494045233, new ContentLambda(10, tab), composer);
                            long selectedIcon = colors.highlightContent;
                            long indicator = colors.highlightContainer;
                            long selectedText = colors.primaryText;
                            long unselected = colors.secondaryText;
                            // The disabled colour is nk.g, not a palette entry, so disabledIcon
                            // and disabledText come from defaults only if nk.g equals 16L.
                            long disabled = nk.g;
                            // The default colours are built once per colorScheme object and stored
                            // in its Y field. Later items and passes reuse them instead of calling
                            // tk.c again.
                            rk colorScheme = (rk) composer.j(tk.a);
                            zp0 defaults = colorScheme.Y;
                            if (defaults == null) {
                                sk unselectedIconToken;
                                sk unselectedTextToken;
                                // The last two defaults pass the unselected icon and text tokens
                                // through nk.b with 0.38F. Each token is resolved twice, once
                                // plain and once for that call.
                                defaults = new zp0(tk.c(colorScheme, qe0.v), tk.c(colorScheme, qe0.y),
                                        tk.c(colorScheme, qe0.w),
                                        tk.c(colorScheme, unselectedIconToken = qe0.z),
                                        tk.c(colorScheme, unselectedTextToken = qe0.A),
                                        nk.b(0.38F, tk.c(colorScheme, unselectedIconToken)),
                                        nk.b(0.38F, tk.c(colorScheme, unselectedTextToken)));
                                colorScheme.Y = defaults;
                            }
                            // 16L is the unspecified color; such entries fall back to the defaults
                            if (selectedIcon == 16L) {
                                selectedIcon = defaults.a;
                            }
                            if (selectedText == 16L) {
                                selectedText = defaults.b;
                            }
                            long indicatorColor = indicator != 16L ? indicator : defaults.c;
                            // Must run before the next if statement: unselectedIcon reads
                            // unselected while it still holds the palette value, and changing the
                            // order would give unselectedIcon defaults.e.
                            long unselectedIcon = unselected != 16L ? unselected : defaults.d;
                            if (unselected == 16L) {
                                unselected = defaults.e;
                            }
                            long disabledIcon = disabled != 16L ? disabled : defaults.f;
                            long disabledText = disabled != 16L ? disabled : defaults.g;
                            // Only changed & 0xe is forwarded, ORed with a fixed constant. A new
                            // zp0 is built per item from the resolved colours, while the cached
                            // defaults object stays unchanged.
                            kq0.b(rowScope, selected, onClickAction, iconContent, null, false, labelContent, false,
                                    new zp0(selectedIcon, selectedText, indicatorColor, unselectedIcon, unselected,
                                            disabledIcon, disabledText),
                                    composer, changed & 0xe | 0x180c00);
                        }
                    } else {
                        composer.R();
                    }
                    return unit;
                }
            default:
                {
                    // resumeList may be null. A null list draws neither the empty state nor any
                    // rows, only the two grouping calls.
                    ResumeList resumeList = (ResumeList) subject;
                    ListState listState = (ListState) extra;
                    lo composer = (lo) composerObject;
                    int changed = (Integer) changedObject;
                    if (composer.O(changed & 1, (changed & 0x11) != 16)) {
                        // The empty state appears only for a non-null list with no items. Both
                        // branches call composer.W with their own key, and the p(false) after them
                        // follows either one.
                        if (resumeList != null && resumeList.items.isEmpty()) {
                            composer.W(-753611547);
                            q90 folderIcon = qe0.e0;
                            if (folderIcon == null) {
                                p90 builder = new p90("Outlined.FolderOpen", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false,
                                        96);
                                int defaultFill = ss1.a;
                                ch1 fill = new ch1(nk.b);
                                z60 path = new z60(1);
                                path.j(20.0F, 6.0F);
                                path.g(-8.0F);
                                path.i(-2.0F, -2.0F);
                                path.h(4.0F, 4.0F);
                                path.e(-1.1F, 0.0F, -1.99F, 0.9F, -1.99F, 2.0F);
                                path.h(2.0F, 18.0F);
                                path.e(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                                path.g(16.0F);
                                path.e(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                                path.h(22.0F, 8.0F);
                                path.e(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                                path.c();
                                path.j(20.0F, 18.0F);
                                path.h(4.0F, 18.0F);
                                path.h(4.0F, 8.0F);
                                path.g(16.0F);
                                path.o(10.0F);
                                path.c();
                                p90.a(builder, path.a, fill);
                                folderIcon = builder.b();
                                qe0.e0 = folderIcon;
                            }
                            TransferWidgets.EmptyState(folderIcon, "Nothing stored",
                                    "Relay streams chunks straight to your PC, so this is usually empty.", composer, 432);
                        } else {
                            composer.W(-1890483301);
                        }
                        composer.p(false);
                        Iterable items;
                        if (resumeList != null) {
                            items = resumeList.items;
                        } else {
                            items = null;
                        }
                        if (items == null) {
                            composer.W(-1886939227);
                            composer.p(false);
                        } else {
                            composer.W(-1886939226);
                            // One row per entry, in the order the list iterates. Each row holds a
                            // weighted text column, then the Delete button.
                            for (ResumeEntry entry : (Iterable<ResumeEntry>) items) {
                                in0 modifier = in0.a;
                                ln0 rowModifier = xs.y(ef1.b(modifier, 1.0F), 0.0F, 8.0F, 1);
                                te rowAlignment = t2.p;
                                r81 rowPolicy = q81.a(w4.b, rowAlignment, composer, 48);
                                int keyHash = Long.hashCode(composer.T);
                                gz0 locals = composer.l();
                                ln0 rowMaterialized = jm0.w(composer, rowModifier);
                                yo nodeFactory = ao.b;
                                composer.Z();
                                if (composer.S) {
                                    composer.k(nodeFactory);
                                } else {
                                    composer.j0();
                                }
                                pa setPolicy = ao.e;
                                mg0.C(composer, rowPolicy, setPolicy);
                                pa setLocals = ao.d;
                                mg0.C(composer, locals, setLocals);
                                Integer boxedKeyHash = keyHash;
                                pa setKeyHash = ao.f;
                                mg0.t(composer, boxedKeyHash, setKeyHash);
                                b4 applyKeyHash = ao.g;
                                mg0.z(composer, applyKeyHash);
                                pa setModifier = ao.c;
                                mg0.C(composer, rowMaterialized, setModifier);
                                zg0 weight = new zg0(1.0F, true);
                                // Uses w4.c and t2.q directly, the same values that case 0 stores
                                // as columnArrangement and columnAlignment.
                                cl columnPolicy = al.a(w4.c, t2.q, composer, 0);
                                int columnKeyHash = Long.hashCode(composer.T);
                                gz0 columnLocals = composer.l();
                                ln0 columnModifier = jm0.w(composer, weight);
                                composer.Z();
                                if (composer.S) {
                                    composer.k(nodeFactory);
                                } else {
                                    composer.j0();
                                }
                                mg0.C(composer, columnPolicy, setPolicy);
                                mg0.C(composer, columnLocals, setLocals);
                                Outlines.applyKeyHash(columnKeyHash, composer, setKeyHash, composer, applyKeyHash);
                                mg0.C(composer, columnModifier, setModifier);
                                String label = entry.label;
                                LeaseState lease = entry.leaseState;
                                CompositionLocal typographyLocal = pr1.a;
                                so1 titleStyle = ((Typography) composer.j(typographyLocal)).h;
                                bo1.b(label, null, colors.primaryText, 0L, 0L, null, 0L, 0, false, 1, 0, titleStyle,
                                        composer, 0, 24576, 114682);
                                // The size, the two chunk counts and the formatted time feed the
                                // summary line below.
                                String size = StatusHelpers.formatBytes(entry.totalBytes);
                                int ready = entry.readyChunks;
                                int partial = entry.partialChunks;
                                String age = StatusHelpers.formatTimestamp(entry.lastModified);
                                // The summary reads as size, ready and partial chunk counts, then
                                // the newest spool file time, formatted as a date.
                                String summary = Outlines.appendTail(new StringBuilder().append(size).append(" \u00b7 ")
                                        .append(ready).append(" ready, ").append(partial), " partial \u00b7 ", age);
                                so1 labelStyle = ((Typography) composer.j(typographyLocal)).l;
                                bo1.b(summary, null, colors.secondaryText, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle,
                                        composer, 0, 0, 131066);
                                of0.c(composer, ef1.c(modifier, 4.0F));
                                // Ordinals 0 to 4 have labels: In use, Pending transfer,
                                // Interrupted, Stale and Orphaned. Any other ordinal reaches
                                // WhenErrors.noBranchMatched, so a new LeaseState needs a label
                                // here.
                                int leaseOrdinal = lease.ordinal();
                                String leaseLabel;
                                if (leaseOrdinal != 0) {
                                    if (leaseOrdinal != 1) {
                                        if (leaseOrdinal != 2) {
                                            if (leaseOrdinal != 3) {
                                                if (leaseOrdinal != 4) {
                                                    WhenErrors.noBranchMatched();
                                                    return null;
                                                }
                                                leaseLabel = "Orphaned";
                                            } else {
                                                leaseLabel = "Stale";
                                            }
                                        } else {
                                            leaseLabel = "Interrupted";
                                        }
                                    } else {
                                        leaseLabel = "Pending transfer";
                                    }
                                } else {
                                    leaseLabel = "In use";
                                }
                                LeaseState active = LeaseState.ACTIVE;
                                // ACTIVE gets successColor, STALE and ORPHANED get warningColor,
                                // and every other state gets secondaryText. The colour goes by
                                // constant, not by ordinal, unlike the label above.
                                long leaseColor = lease == active
                                        ? colors.successColor
                                        : lease != LeaseState.STALE && lease != LeaseState.ORPHANED
                                                ? colors.secondaryText
                                                : colors.warningColor;
                                // The lease label is shown with the chosen colour, wrapped in nk,
                                // beside the summary text.
                                TransferWidgets.CardWithIcon(leaseLabel, 0L, new nk(leaseColor), false, composer, 0, 10);
                                // Closes the text column, so the Delete button sits in the row
                                // next to it.
                                composer.p(true);
                                // The delete action is rebuilt only when composer.h reports a
                                // changed entry or the stored object equals fo.a. It is keyed on
                                // entry alone, so a new listState with an unchanged entry reuses
                                // the old action.
                                boolean entryChanged = composer.h(entry);
                                Object onDelete = composer.L();
                                if (entryChanged || onDelete == fo.a) {
                                    onDelete = new ActionLambda(19, entry, listState);
                                    composer.g0(onDelete);
                                }
                                // The fourth argument, lease != active, is false only for entries
                                // whose lease is ACTIVE and true for every other state.
                                TransferWidgets.ActionButton("Delete", (Function0) onDelete, null, lease != active, false,
                                        false, true, null, composer, 1572870, 180);
                                // Matches the row opened at the start of this pass, so the next
                                // entry starts a new row.
                                composer.p(true);
                            }
                            composer.p(false);
                        }
                    } else {
                        composer.R();
                    }
                    return unit;
                }
        }
    }

    /**
     * Builds the kind 2 navigation items. The selected tab goes into subject and the callback into
     * extra, as case 2 reads them.
     */
    public TransferScreenLambda(NavItem selectedTab, Function1 onSelect, AppColors colors) {
        kind = 2;
        this.subject = selectedTab;
        this.extra = onSelect;
        this.colors = colors;
    }

    /**
     * The only constructor that takes kind as an argument, so it builds the kind 0 transfer detail
     * and the default resume list. The state argument goes into extra and subject is stored as
     * given.
     */
    public TransferScreenLambda(Object subject, AppColors colors, lp0 state, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.colors = colors;
        this.extra = state;
    }
}
