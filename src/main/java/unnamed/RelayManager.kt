/*
 * Runs the phone side of a relay to a paired PC. One loop keeps a websocket session to the
 * backend's realtime endpoint open for the signed-in user. A pairing handshake uses ECDH and HKDF
 * to derive a secret shared with a PC. A second loop rebuilds the published DownloadState from
 * downloader, network and billing snapshots and sends the PC an encrypted status report. The state
 * flow is the shared hub: reportStatus rewrites it every 250 ms, while pauseNow, stop and logEvent
 * change single fields through update with copy. maintainConnection and reportStatus each loop
 * until their coroutine is cancelled; handlePairRequest suspends until the prompt it publishes is
 * answered or times out.
 */
package unnamed

import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.util.Base64
import com.lanvivex.rivet.RivetApp
import com.lanvivex.rivet.relay.RelayService
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the application so it can stop RelayService, switch the wake lock and post the status
 * notification.
 */
class RelayManager(private val app: RivetApp) {

    /**
     * Starts at TransferStatus.OFF, UsbPhase.NO_USB and NetworkMatch.UNKNOWN, with empty lists and
     * zero counters; all later changes go through update with copy, so writers from different
     * coroutines don't drop each other's fields.
     */
    @JvmField val state = MutableStateFlow(
        DownloadState(false, TransferStatus.OFF, UsbPhase.NO_USB, null, false, null, NetworkMatch.UNKNOWN, false,
            emptyList(), 0.0, 0.0, 0L, 0L, 0L, 0L, false, false, false, null, emptyList()))
    val stateCopy = state
    /**
     * Non-null while a pairing prompt awaits an answer; handlePairRequest ignores new requests
     * while it is set, and reportStatus treats it as the PAIRING phase.
     */
    val pairingRequest = MutableStateFlow<PairingPrompt?>(null)

    @Volatile @JvmField var session: RelaySession? = null
    /**
     * The user the current session was opened for; a mismatch with the signed-in user forces a
     * reconnect.
     */
    @Volatile var userId: String? = null
    @JvmField val transferQueue = RelayDownloader()
    /**
     * Only the keys are consulted here, by findKnownPeer; the map is emptied on sign-out.
     */
    val knownPeers = ConcurrentHashMap<String, String>()
    @Volatile var usbConnected = false
    @Volatile var fileTransfer = false
    @Volatile @JvmField var lastUpdateAt = 0L
    @Volatile @JvmField var lastStatusAt = 0L
    @Volatile @JvmField var pairing: PairingRecord? = null
    /**
     * Seeded from the clock and incremented once per status report, so each report from this
     * instance carries a larger seq than the last.
     */
    private var statusSeq = System.currentTimeMillis()

    /**
     * Passed to every RelaySession that maintainConnection creates.
     */
    val callback = StateHolderStore(25, this)

    // Keeps the realtime session open for the signed-in user and refreshes its token every 10 minutes.
    suspend fun maintainConnection() {
        // Set whenever a session is opened, so the first token push comes ten minutes after
        // connecting.
        var lastRefresh = 0L
        while (true) {
            val user = AppContext.auth.currentUser.value
            if (user != null && AppContext.auth.isSignedIn()) {
                val current = session
                // The session is reused only if it has joined and belongs to the signed-in user; a
                // user switch or a session that never joined takes the reconnect branch.
                if (current != null && current.joined && userId == user.id) {
                    // 600,000 ms is ten minutes.
                    if (System.currentTimeMillis() - lastRefresh > 600_000L) {
                        val token = AppContext.auth.accessToken()
                        if (token != null) {
                            session?.let { sess ->
                                sess.socket?.send(sess.buildMessage("access_token", JSONObject().put("access_token", token)))
                            }
                        }
                        // Updated even when no token was available, so a failed fetch is retried
                        // only after another ten minutes.
                        lastRefresh = System.currentTimeMillis()
                    }
                } else {
                    // The old session is closed before a new one is built, so two sockets are not
                    // left open.
                    session?.close("reconnect")
                    val token = AppContext.auth.accessToken()
                    // Without a token nothing is opened, and the next pass, three seconds later,
                    // tries again.
                    if (token != null) {
                        userId = user.id
                        val newSession = RelaySession(user.id, token, AppContext.devices.deviceId, callback)
                        // The HTTPS base becomes the wss base (http gives ws).
                        val host = AppContainer.backendUrl().replaceFirst("http", "ws").trimEnd('/')
                        val request = Request.Builder()
                            .url(host
                                + "/realtime/v1/websocket?apikey=SUPABASE_ANON_KEY_PLACEHOLDER&vsn=1.0.0")
                            .build()
                        // The socket is attached before the session is published, so readers of
                        // session never see one without a socket.
                        newSession.socket = newSession.client.newWebSocket(request, StateHolderStore(23, newSession))
                        session = newSession
                        lastRefresh = System.currentTimeMillis()
                        // Give the new session a moment to join its channel.
                        withTimeoutOrNull(10_000L) {
                            while (session?.joined != true) delay(100L)
                        }
                    }
                }
            } else {
                // Signed out: drop the session, forget the user and clear the seen peers.
                session?.close("signed out")
                session = null
                userId = null
                knownPeers.clear()
            }
            delay(3_000L)
        }
    }

    /**
     * Rejects the request silently, without a reply, if a prompt is already open, the id isn't
     * 8–64 letters, digits, '_' or '-', pub doesn't decode, or the nonce isn't exactly 32 bytes.
     */
    suspend fun handlePairRequest(pcId: String, p: JSONObject) {
        if (pairingRequest.value != null) return
        if (!"""^[A-Za-z0-9_-]{8,64}$""".toRegex().matches(pcId)) return
        val pcPub = runCatching { Base64.decode(p.getString("pub"), Base64.NO_WRAP) }.getOrNull() ?: return
        val pcNonce = runCatching { Base64.decode(p.getString("nonce"), Base64.NO_WRAP) }.getOrNull()
            ?.takeIf { it.size == 32 } ?: return
        // Falls back to "Windows PC" and is cut to 64 characters for display.
        val pcName = p.optString("name", "Windows PC").take(64)

        // A fresh P-256 key pair is made for each request, so no key is shared between pairings.
        val kp = KeyPairGenerator.getInstance("EC")
            .apply { initialize(ECGenParameterSpec("secp256r1"), RelayCrypto.random) }.generateKeyPair()
        // X.509 SubjectPublicKeyInfo encoding; it is sent to the PC and bound into both the HKDF
        // info and the code.
        val spki = kp.public.encoded
        val androidNonce = ByteArray(32).also { RelayCrypto.random.nextBytes(it) }
        val dh = KeyAgreement.getInstance("ECDH").apply {
            init(kp.private); doPhase(KeyFactory.getInstance("EC")
                .generatePublic(X509EncodedKeySpec(pcPub)), true)
        }.generateSecret()
        // The PC nonce comes first and the PC key before the phone key; the PC must concatenate in
        // the same order or its secret and code will differ.
        val salt = pcNonce + androidNonce
        val info = "rivet-pair-v1".toByteArray() + pcPub + spki
        val secret = RelayCrypto.hkdf(dh, salt, info)
        // Six-digit code shown on both devices so the user can compare them.
        val code = (ByteBuffer.wrap(RelayCrypto.sha256("rivet-code-v1".toByteArray(), pcPub, spki, pcNonce,
            androidNonce), 0, 4).int.toLong() and 0xFFFFFFFFL) % 1_000_000L
        val sas = "%06d".format(code)

        // The reply goes out before the user decides, so the PC holds both keys and nonces and can
        // display the same code.
        session?.send("pair_resp", JSONObject()
            .put("to", pcId).put("from", AppContext.devices.deviceId)
            .put("name", AppContext.devices.deviceName)
            .put("pub", Base64.encodeToString(spki, Base64.NO_WRAP))
            .put("nonce", Base64.encodeToString(androidNonce, Base64.NO_WRAP)))

        // Completed by whoever answers the prompt; no answer within 120 s, or false, counts as
        // declined.
        val decision = CompletableDeferred<Boolean>()
        pairingRequest.value = PairingPrompt(pcName, sas, decision)
        val accepted = withTimeoutOrNull(120_000L) {
            decision.await()
        } ?: false
        // Cleared on every outcome so a later request can be prompted.
        pairingRequest.value = null
        if (!accepted) {
            session?.send("pair_no", JSONObject().put("to", pcId).put("from", AppContext.devices.deviceId))
            logEvent("Pairing with $pcName declined", EventLevel.WARN)
            return
        }
        // Derived from the secret alone, first 16 bytes of a labelled SHA-256, so both sides reach
        // the same id without sending the secret.
        val pairingId = RelayCrypto.encodeId(
            RelayCrypto.sha256("rivet-pairid-v1".toByteArray(), secret).copyOf(16))
        // If the account registration fails, the error is shown and logged, the PC is told
        // pair_no, and no pairing is kept.
        try {
            AppContext.devices.registerPairing(pairingId, pcId, pcName)
        } catch (e: Exception) {
            val m = "Couldn't register pairing with your account: ${e.message}"
            state.update { it.copy(lastError = m) }
            logEvent(m, EventLevel.ERR)
            session?.send("pair_no", JSONObject().put("to", pcId).put("from", AppContext.devices.deviceId))
            return
        }

        // Set only after registration succeeds; while non-null, reportStatus reports
        // UsbPhase.PAIRING.
        pairing = PairingRecord(pcId, pcName, secret, pairingId)
        session?.send("pair_ok", JSONObject().put("to", pcId)
            .put("from", AppContext.devices.deviceId).put("pairingId", pairingId))
    }

    // Publishes relay state every 250 ms and sends an encrypted status report to the paired PC every fourth tick.
    suspend fun reportStatus() {
        var lastAt = System.nanoTime(); var lastBytes = 0L
        var averageBps = 0.0
        var cycle = 0
        while (true) {
            delay(250L)
            val now = System.nanoTime()
            val total = transferQueue.totalBytes.get()
            // Bytes since the last tick divided by elapsed seconds: 500,000 bytes over 0.25 s
            // gives 2,000,000 B/s.
            val instant = (total - lastBytes) / ((now - lastAt) / 1e9)
            // Exponential average with weight 0.08, seeded by the first reading: an average of
            // 1,000,000 and an instant reading of 2,000,000 give 1,080,000.
            averageBps = if (averageBps == 0.0) instant else 0.08 * instant + averageBps * 0.92

            val n = AppContext.network.snapshot.value
            val peer = findKnownPeer()
            // Snapshot of every download with its chunks ordered by start offset.
            val transfers = transferQueue.downloads.values.map { d ->
                TransferProgress(d.request.id, d.request.fileName, d.request.size,
                    d.chunks.values.sortedBy { it.start }.map { c ->
                        ChunkProgress(c.id, c.start, c.end, c.state, c.downloaded.get(), c.retries, c.error)
                    },
                    d.finished, d.transport, d.note)
            }
            state.update { s ->
                val pc = if (peer == null) null else (s.pc
                    ?.takeIf { it.deviceId == peer.pcId }
                    ?: PcInfo(peer.pcId, peer.pcName, null, null, null))
                val worker = n.workerNetwork
                // A cellular worker network counts as SEPARATE; matching lanId gives LIKELY_SAME
                // unless both sides know lanDetail and it differs.
                val match = when {
                    worker == null -> NetworkMatch.NO_NETWORK
                    pc == null -> NetworkMatch.UNKNOWN
                    worker.transport == NetworkType.CELLULAR -> NetworkMatch.SEPARATE
                    pc.lanId != null && pc.lanId == worker.lanId ->
                        if (pc.lanDetail == null || pc.lanDetail == worker.lanDetail) NetworkMatch.LIKELY_SAME
                        else NetworkMatch.UNCERTAIN
                    else -> NetworkMatch.UNCERTAIN
                }
                // Pairing outranks any USB state, and a PC is reported CONNECTED only while file
                // transfer is on.
                val usb = when {
                    pairingRequest.value != null || pairing != null -> UsbPhase.PAIRING
                    pc != null && fileTransfer -> UsbPhase.CONNECTED
                    fileTransfer -> UsbPhase.FILE_TRANSFER
                    usbConnected -> UsbPhase.CABLE_ONLY
                    else -> UsbPhase.NO_USB
                }
                // The first matching branch wins; when disabled, PREMIUM_REQUIRED stays rather
                // than falling to OFF.
                val status = when {
                    !s.enabled ->
                        if (s.status == TransferStatus.PREMIUM_REQUIRED) TransferStatus.PREMIUM_REQUIRED
                        else TransferStatus.OFF
                    AppContext.billing.state.value !is Premium -> TransferStatus.PREMIUM_REQUIRED
                    worker == null && n.requestState == NetworkRequestState.REQUESTING ->
                        TransferStatus.VALIDATING_NETWORK
                    worker == null -> TransferStatus.NO_MOBILE_DATA
                    usb == UsbPhase.PAIRING -> TransferStatus.AUTHENTICATING
                    pc == null || !fileTransfer -> TransferStatus.WAITING_FOR_PC
                    match == NetworkMatch.LIKELY_SAME && !s.confirmedSameNetwork ->
                        TransferStatus.NEEDS_CONFIRMATION
                    transferQueue.paused || transferQueue.stopping -> TransferStatus.PAUSED
                    // ACTIVE while any chunk is queued, downloading or spooled and not yet acked.
                    transferQueue.downloads.values.any { d -> d.chunks.values.any {
                        it.state == ChunkStatus.QUEUED || it.state == ChunkStatus.DOWNLOADING
                            || it.state == ChunkStatus.SPOOLED
                    } } -> TransferStatus.ACTIVE
                    else -> TransferStatus.READY
                }
                s.copy(
                    status = status, usb = usb,
                    pc = pc, networkMatch = match, transfers = transfers,
                    mobileBytesPerSecond = instant, totalBytes = total,
                    averageBytesPerSecond = averageBps,
                    transportLabel = when {
                        fileTransfer -> "File transfer (MTP)"
                        usbConnected -> "Charging only"
                        else -> null
                    },
                    diskUsedBytes =
                        if (cycle % 8 == 0) transferQueue.diskUsage()
                        else s.diskUsedBytes, lastStatusAt = lastStatusAt,
                    mobileBytesEstimate = transferQueue.cellularBytes.get(),
                    budgetExceeded = transferQueue.budgetExceeded,
                    stopping = transferQueue.stopping, paused = transferQueue.paused)
            }
            // Every fourth 250 ms tick, once a second, the PC report and notification are
            // refreshed.
            if (++cycle % 4 == 0) {
                findKnownPeer()?.let { target ->
                    session?.let { sess ->
                        val net = AppContext.network.snapshot.value
                        val s = state.value
                        val report = JSONObject()
                            .put("kind", "status").put("seq", ++statusSeq)
                            .put("ts", System.currentTimeMillis())
                            .put("ready", getBlockingReasons().isEmpty())
                            .put("reasons", JSONArray(getBlockingReasons()))
                            .put("network", JSONObject()
                                .put("workerTransport", net.workerNetwork?.transport?.name?.lowercase())
                                .put("metered", net.workerNetwork?.metered)
                                .put("roaming", net.workerNetwork?.roaming)
                                .put("signalLevel", net.signalLevel).put("operator", net.operatorName)
                                .put("independence", s.networkMatch.name.lowercase()))
                            .put("usb", JSONObject().put("connected", usbConnected).put("fileTransfer", fileTransfer))
                            .put("mobileBps", s.mobileBytesPerSecond.toLong())
                            .put("mobileAvgBps", transferQueue.throughput.toLong())
                            .put("activeConns", transferQueue.downloads.values.sumOf { d ->
                                d.chunks.values.count { c -> c.state == ChunkStatus.DOWNLOADING } })
                            .put("outboxBytes", transferQueue.diskUsage())
                            .put("device", JSONObject().put("name", AppContext.devices.deviceName)
                                .put("os", "Android ${Build.VERSION.RELEASE}").put("appVersion", "1.0.1"))
                            .put("chunks", JSONArray(transferQueue.downloads.values.flatMap { d ->
                                d.chunks.values.sortedBy { it.start }.map { c -> JSONObject()
                                    .put("dl", c.downloadId).put("id", c.id).put("len", c.length())
                                    .put("downloaded", c.downloaded.get())
                                    .put("state", when (c.state) {
                                        ChunkStatus.QUEUED -> "queued"
                                        ChunkStatus.DOWNLOADING -> "downloading"
                                        // SPOOLED is reported as "ready", both here and in phase.
                                        ChunkStatus.SPOOLED -> "ready"
                                        ChunkStatus.ACKED -> "acked"
                                        ChunkStatus.RELEASED -> "released"
                                    })
                                    .put("phase", if (c.state == ChunkStatus.SPOOLED) "ready" else c.phase)
                                    .put("retries", c.retries).put("stalls", c.stalls)
                                    .put("refreshes", c.refreshes).put("error", c.error) } }))
                            .put("errors", JSONArray(transferQueue.failures.map { (id, f) ->
                                JSONObject().put("dl", id).put("code", f.code).put("message", f.message) }))

                        // The status report is sealed with AES-GCM under a key derived from the pairing secret.
                        val key = RelayCrypto.hkdf(Base64.decode(target.secret, Base64.NO_WRAP),
                            "rivet-ctl-salt".toByteArray(), "rivet-ctl-v1".toByteArray())
                        // Binds sender, receiver and message kind into the tag; the PC must
                        // rebuild the same string or decryption fails.
                        val aad = "${AppContext.devices.deviceId}|${target.pcId}|status"
                        val plain = report.toString().toByteArray()
                        // A fresh random 12-byte IV per message; it is sent in front of the
                        // ciphertext, which ends with the 16-byte tag.
                        val iv = ByteArray(12).also { RelayCrypto.random.nextBytes(it) }
                        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
                        cipher.updateAAD(aad.toByteArray())
                        val sealed = cipher.doFinal(plain)
                        sess.send("sync", JSONObject().put("to", target.pcId)
                            .put("from", AppContext.devices.deviceId).put("kind", "status")
                            .put("ct", Base64.encodeToString(iv + sealed, Base64.NO_WRAP)))
                    }
                }
                val current = state.value
                // The wake lock is held only while a transfer is ACTIVE and keepAwake is on;
                // nothing here runs unless the service is running.
                if (RelayService.running) {
                    RelayService.notifier.setWakeLockHeld(app,
                        current.status == TransferStatus.ACTIVE && AppContext.settings.current().keepAwake)
                    if (AppContext.settings.current().notifications) {
                        app.getSystemService(NotificationManager::class.java)!!
                            .notify(47, RelayNotificationHelper.buildNotification(app, current))
                    }
                }
            }
            // The new baseline for the next rate reading.
            lastAt = now; lastBytes = total
        }
    }

    /**
     * Cancels every chunk job, empties the queue, clears the budget and pause flags, releases the
     * network, marks the state disabled and OFF, then stops the service and its wake lock.
     */
    fun stop() {
        val queue = transferQueue
        for (download in queue.downloads.values) {
            for (chunk in download.chunks.values) {
                chunk.job?.cancel()
            }
        }
        queue.downloads.clear()
        queue.budgetExceeded = false
        transferQueue.paused = false
        AppContext.network.release()
        state.update { it.copy(enabled = false, status = TransferStatus.OFF) }
        app.stopService(Intent(app, RelayService::class.java))
        RelayService.notifier.setWakeLockHeld(app, false)
        logEvent("Relay stopped", EventLevel.INFO)
    }

    // Pause (the notification's Stop, the Pause button) or, given false, resume: the downloader
    // takes no new chunks while paused, the state shows it at once and the event is logged.
    @JvmOverloads
    fun pauseNow(paused: Boolean = true) {
        transferQueue.paused = paused
        state.update { it.copy(paused = paused) }
        logEvent(if (paused) "Downloads paused" else "Downloads resumed", EventLevel.INFO)
    }

    /**
     * The newest event goes first and the list keeps at most 40 entries.
     */
    fun logEvent(message: String, level: EventLevel) = state.update { s ->
        s.copy(events = (listOf(RecentEvent(System.currentTimeMillis(), message, level)) + s.events).take(40))
    }

    /**
     * Reasons come in a fixed order, with at most one network reason: airplane mode, then data
     * switched off, then no SIM.
     */
    fun getBlockingReasons(): List<String> {
        val s = state.value
        val n = AppContext.network.snapshot.value
        return buildList(10) {
            if (!s.enabled) add("relay_disabled")
            if (AppContext.billing.state.value !is Premium) add("premium_required")
            if (n.workerNetwork == null) add(when {
                n.airplaneMode -> "airplane_mode"
                // Only an explicit false counts; a null setting falls through to the SIM check.
                n.mobileDataEnabled == false -> "mobile_data_disabled"
                !n.hasSim -> "no_sim"
                else -> "no_worker_network"
            })
            if (s.networkMatch == NetworkMatch.LIKELY_SAME && !s.confirmedSameNetwork) add("same_network_unconfirmed")
            if (transferQueue.budgetExceeded) add("data_budget_reached")
            if (transferQueue.paused) add("paused_on_phone")
        }
    }

    // First paired device that is currently seen on the relay channel.
    fun findKnownPeer(): PairedDevice? =
        AppContext.devices.pairings.value.firstOrNull { knownPeers.containsKey(it.pcId) }
}
