/*
 * Runs a client WebSocket over OkHttp for a realtime channel and routes its JSON messages to the
 * channel, the relay manager and the auth store. connect(client, request) sends the upgrade,
 * checkResponse validates the reply, connect(name, streams) builds the frame writer and reader,
 * and the callback thread then blocks in readLoop, which reads frames, inflates compressed
 * messages and dispatches text messages by topic and event. Outgoing text, pongs and close frames
 * are queued in pendingPongs and pendingFrames under this object's lock, and writeOneFrame writes
 * one frame per call on the task queue. fail, onReadClose and writeOneFrame share one teardown
 * pattern: whichever path runs it takes streams, reader and writer out under the lock, shuts the
 * queue and closes them afterwards. Pairing and encrypted sync broadcasts update saved pairings,
 * the download state and the download queue.
 */
package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.flow.MutableStateFlow;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.Exchange;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.Util;
import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.internal.ws.WebSocketExtensions;
import okio.Buffer;
import okio.ByteString;

/**
 * The queues, counters and flags below are changed inside synchronized blocks on this instance;
 * reader, call and extensions are also assigned outside them.
 */
public final class RealtimeSocket {

    /**
     * The upgrade client in connect is restricted to this list, so the handshake runs over
     * HTTP/1.1, where the Upgrade and Connection headers apply.
     */
    public static final List PROTOCOLS = CollectionsKt.listOf(Protocol.HTTP_1_1);

    /**
     * Its owner is cast to RealtimeChannel for the open, close and message callbacks.
     */
    public final StateHolderStore holder;

    /**
     * Set by connect(name, streams) and cleared by the teardown paths; readLoop dereferences it
     * for every frame, so it must be set before readLoop starts.
     */
    public FrameReader reader;

    /**
     * Base64 of 16 random bytes (24 characters), sent as Sec-WebSocket-Key and hashed again in
     * checkResponse to verify the server's accept header.
     */
    public final String nonce;
    /**
     * Supplies the nonce bytes and is passed on to FrameWriter.
     */
    public final Random random;
    /**
     * Ping period in milliseconds; 0 means connect(name, streams) schedules no ping task.
     */
    public final long pingIntervalMillis;
    /**
     * Parsed from the upgrade response headers; it must be set before connect(name, streams),
     * which reads its deflate flags.
     */
    public WebSocketExtensions extensions;
    /**
     * Passed to FrameWriter as its deflate threshold.
     */
    public final long minimumDeflateSize;
    /**
     * Assigned only by connect(client, request); cancel dereferences it.
     */
    public Call call;
    public String name;
    /**
     * Null before the upgrade and after teardown; a teardown path that finds it non-null is the
     * one that closes everything and tells the channel.
     */
    public RealWebSocket.Streams streams;
    /**
     * Null until connect(name, streams), so scheduleWriter does nothing before then and queued
     * frames wait.
     */
    public WriterTask writerTask;
    public FrameWriter writer;
    /**
     * Runs the writer and ping tasks; each teardown path shuts it down.
     */
    public final TaskQueue taskQueue;
    /**
     * Text messages and at most one CloseFrame, since close queues one only while enqueuedClose is
     * false; writeOneFrame takes them in order.
     */
    public final ArrayDeque pendingFrames;
    /**
     * Ping payloads still to be answered; writeOneFrame sends these ahead of anything in
     * pendingFrames.
     */
    public final ArrayDeque pendingPongs;

    /**
     * UTF-8 bytes of text messages queued but not yet written; send caps it at 16 MiB and
     * writeOneFrame subtracts each message once written.
     */
    public long queueSize;

    /**
     * Set once close queues a CloseFrame; send and later close calls then return without queueing.
     */
    public boolean enqueuedClose;

    /**
     * Close code read from the peer, or -1 until onReadClose; readLoop runs only while it is -1,
     * and writeOneFrame uses it to decide whether writing our close ends the connection.
     */
    public int receivedCode;

    /**
     * Reason from the peer's close frame, set together with receivedCode.
     */
    public String closeReason;

    /**
     * Set once by fail; afterwards close, send, writeOneFrame and writePingFrame return early.
     */
    public boolean failed;
    /**
     * Pings written so far, counted in writePingFrame.
     */
    public int pingCount;
    /**
     * True from writing a ping until any pong is read.
     */
    public boolean pingPending;

    /**
     * Only the fields needed before the upgrade are set here; streams, writer, reader and
     * extensions stay null until the upgrade succeeds.
     */
    public RealtimeSocket(TaskRunner taskRunner, Request okHttpRequest,
            StateHolderStore holder, Random random, long pingIntervalMs,
            long minimumDeflateSize) {
        this.holder = holder;
        this.random = random;
        this.pingIntervalMillis = pingIntervalMs;
        this.minimumDeflateSize = minimumDeflateSize;
        this.taskQueue = taskRunner.newQueue();
        this.pendingPongs = new ArrayDeque();
        this.pendingFrames = new ArrayDeque();
        // -1 means no close frame has been read yet.
        this.receivedCode = -1;
        String method = okHttpRequest.method();
        if (!"GET".equals(method)) {
            bc1.c("Request must be GET: ", method);
            throw null;
        }
        // The key is 16 random bytes, encoded as Base64 to 24 characters; checkResponse needs this
        // exact string.
        byte[] nonceBytes = new byte[16];
        random.nextBytes(nonceBytes);
        this.nonce = ByteString.of(nonceBytes).base64();
    }

    /**
     * Checks the upgrade reply in the order status, Connection, Upgrade, accept key, exchange,
     * throwing ProtocolException at the first mismatch; the two header values compare
     * case-insensitively, the accept key exactly.
     */
    public final void checkResponse(Response response, Exchange exchange) throws ProtocolException {
        if (response.code() != 101) {
            throw new ProtocolException(
                    "Expected HTTP 101 response but was '" + response.code() + ' ' + response.message() + '\'');
        }
        String connectionHeader = response.header("Connection");
        if (!"Upgrade".equalsIgnoreCase(connectionHeader)) {
            throw new ProtocolException(
                    "Expected 'Connection' header value 'Upgrade' but was '" + connectionHeader + '\'');
        }
        String upgradeHeader = response.header("Upgrade");
        if (!"websocket".equalsIgnoreCase(upgradeHeader)) {
            throw new ProtocolException(
                    "Expected 'Upgrade' header value 'websocket' but was '" + upgradeHeader + '\'');
        }
        String acceptHeader = response.header("Sec-WebSocket-Accept");
        // The expected value is the Base64 SHA-1 of the nonce followed by the fixed GUID that the
        // WebSocket handshake defines, so only a server that saw our key produces it.
        String expected = ByteString.encodeUtf8(this.nonce + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11")
                .sha1()
                .base64();
        if (!Intrinsics.areEqual(expected, acceptHeader)) {
            throw new ProtocolException(
                    "Expected 'Sec-WebSocket-Accept' header value '" + expected + "' but was '" + acceptHeader
                            + '\'');
        }
        // Checked after the headers, so a well-formed reply without an exchange still fails here
        // rather than later on exchange.newWebSocketStreams in the caller.
        if (exchange == null) {
            throw new ProtocolException("Web Socket exchange missing: bad interceptor?");
        }
    }

    /**
     * Queues a close frame with code and an optional reason; writeOneFrame writes it later.
     * Validation runs before the failed and enqueuedClose checks, so a bad code throws even on a
     * dead socket.
     */
    public final void close(String reason, int code) {
        ByteString reasonBytes;
        synchronized (this) {
            String invalid;
            // Examples: 999 and 5000 fall outside [1000,5000); 1005 and 2999 are reserved; 1000,
            // 1001, 3000 and 4999 pass.
            if (code >= 1000 && code < 5000) {
                if (1004 <= code && code < 1007 || 1015 <= code && code < 3000) {
                    invalid = "Code " + code + " is reserved and may not be used.";
                } else {
                    invalid = null;
                }
            } else {
                invalid = "Code must be in range [1000,5000): " + code;
            }
            if (invalid != null) {
                throw new IllegalArgumentException(invalid);
            }
            if (reason == null) {
                reasonBytes = null;
            } else {
                reasonBytes = ByteString.encodeUtf8(reason);
                long size = reasonBytes.size();
                // A control frame payload holds at most 125 bytes and the code takes 2, leaving
                // 123; the limit is on UTF-8 bytes, so 62 two-byte characters (124 bytes) already
                // fail.
                if (size > 123) {
                    throw new IllegalArgumentException("reason.size() > 123: " + reason);
                }
            }
            // A failed socket or a second close returns quietly, so only the first close's code
            // and reason are ever queued.
            if (this.failed) {
                return;
            }
            if (this.enqueuedClose) {
                return;
            }
            this.enqueuedClose = true;
            this.pendingFrames.add(new CloseFrame(code, reasonBytes));
            // Does nothing until connect(name, streams) has created writerTask; the frame then
            // waits in pendingFrames.
            this.scheduleWriter();
        }
    }

    /**
     * Tears the socket down after an error and reports the exception's message, or a default text
     * when it has none, to the channel. Only the first call acts; later calls see failed and
     * return.
     */
    public final void fail(Exception exception) {
        RealWebSocket.Streams streamsToClose;
        FrameReader readerToClose;
        FrameWriter writerToClose;
        synchronized (this) {
            if (this.failed) {
                return;
            }
            this.failed = true;
            // Resources are detached under the lock and closed only after it is released, so a
            // slow close does not hold up other threads waiting on this object.
            streamsToClose = this.streams;
            this.streams = null;
            readerToClose = this.reader;
            this.reader = null;
            writerToClose = this.writer;
            this.writer = null;
            // Shutting the queue stops the writer and ping tasks from being run again.
            this.taskQueue.shutdown();
        }
        try {
            RealtimeChannel channel = (RealtimeChannel) this.holder.owner;
            String message = exception.getMessage();
            if (message == null) {
                message = "Realtime connection failed";
            }
            // The channel is told before the streams are closed; the finally block closes them
            // even if onClosed throws.
            channel.onClosed(message);
        } finally {
            if (streamsToClose != null) {
                Util.closeQuietly(streamsToClose);
            }
            if (readerToClose != null) {
                Util.closeQuietly(readerToClose);
            }
            if (writerToClose != null) {
                Util.closeQuietly(writerToClose);
            }
        }
    }

    /**
     * Builds the writer and schedules tasks for the upgraded streams; the reader is created last,
     * after the lock is released, so readLoop must not start before this returns.
     */
    public final void connect(String connectionName, RealWebSocket.Streams streams) {
        WebSocketExtensions readerExtensions;
        WebSocketExtensions extensions = this.extensions;
        // extensions must already be parsed; getClass throws NullPointerException when it is null.
        extensions.getClass();
        synchronized (this) {
            this.name = connectionName;
            this.streams = streams;
            // The writer compresses with the client's no-context-takeover flag and the reader
            // below decompresses with the server's, matching the direction each flag covers.
            FrameWriter frameWriter = new FrameWriter(streams.getSink(), this.random, extensions.perMessageDeflate, extensions.clientNoContextTakeover, this.minimumDeflateSize);
            this.writer = frameWriter;
            this.writerTask = new WriterTask(this);
            long interval = this.pingIntervalMillis;
            if (interval != 0) {
                long nanos = TimeUnit.MILLISECONDS.toNanos(interval);
                // The same nanosecond value is given to PingTask and used as the first delay, e.g.
                // 30000 ms becomes 30,000,000,000 ns.
                this.taskQueue.schedule(new PingTask(connectionName.concat(" ping"), this, nanos), nanos);
            }
            // Frames queued by send or close before the upgrade finished are flushed now, since
            // scheduleWriter did nothing while writerTask was null.
            if (!this.pendingFrames.isEmpty()) {
                this.scheduleWriter();
            }
            readerExtensions = extensions;
        }
        this.reader = new FrameReader(streams.getSource(), this, readerExtensions.perMessageDeflate, readerExtensions.serverNoContextTakeover);
    }

    /**
     * Reads frames until a peer close is recorded, letting the reader handle control frames and
     * assembling text and binary messages from their fragments. Each complete text message is
     * parsed as JSON and dispatched on its event. It blocks the calling thread and throws on
     * protocol, I/O and some JSON errors.
     */
    public final void readLoop() throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        frames:
        while (this.receivedCode == -1) {
            FrameReader frameReader = this.reader;

            frameReader.readHeader();
            // A control frame arriving between messages is handled whole by readControlFrame and
            // the loop moves on.
            if (frameReader.isControlFrame) {
                frameReader.readControlFrame();
            } else {
                int opcode = frameReader.opcode;
                // Only text (1) and binary (2) may start a data message; a continuation (0) or any
                // other value here is a protocol error.
                if (opcode != 1 && opcode != 2) {
                    String hexString = Integer.toHexString(opcode);
                    throw new ProtocolException("Unknown opcode: ".concat(hexString));
                }
                // Each pass appends one fragment's payload to messageFrameBuffer, so a fragmented
                // message accumulates there until its final frame.
                while (!frameReader.closed) {
                    long frameLength = frameReader.frameLength;

                    if (frameLength > 0) {
                        // A zero-length fragment adds nothing but is still accepted.
                        frameReader.source.readFully(frameReader.messageFrameBuffer, frameLength);
                    }
                    if (frameReader.isFinalFrame) {
                        // Inflate a compressed message before handing it on.
                        if (frameReader.readingCompressedMessage) {
                            MessageInflater messageInflater = frameReader.messageInflater;
                            if (messageInflater == null) {
                                // The inflater is created on the first compressed message and kept
                                // for later ones.
                                messageInflater = new MessageInflater(frameReader.noContextTakeover);
                                frameReader.messageInflater = messageInflater;
                            }
                            Buffer frameBuffer = frameReader.messageFrameBuffer;

                            if (messageInflater.deflatedBytes.size() != 0) {
                                qg.f("Failed requirement.");
                                return;
                            }
                            boolean resetInflater = messageInflater.noContextTakeover;
                            Inflater inflater = messageInflater.inflater;
                            // With no context takeover each message starts from a fresh
                            // dictionary; otherwise earlier messages' history stays available to
                            // the inflater.
                            if (resetInflater) {
                                inflater.reset();
                            }
                            Buffer deflatedBytes = messageInflater.deflatedBytes;
                            // writeAll moves the whole compressed payload out of frameBuffer,
                            // which is then empty and receives the inflated bytes.
                            deflatedBytes.writeAll(frameBuffer);
                            // Appends the four bytes 00 00 FF FF that a permessage-deflate sender
                            // strips from the end of each message, so the deflate stream ends on a
                            // block boundary again.
                            deflatedBytes.writeInt(65535);
                            // The target counts input already consumed plus this message's bytes,
                            // e.g. 500 consumed and 96 new give 596; inflation repeats until the
                            // inflater has read all 596.
                            long totalBytesToRead = inflater.getBytesRead() + deflatedBytes.size();
                            do {
                                messageInflater.inflaterSource.readOrInflate(frameBuffer, Long.MAX_VALUE);
                            } while (inflater.getBytesRead() < totalBytesToRead);
                        }
                        // frameCallback is the socket that receives this message; for text it is
                        // used only through its holder.
                        RealtimeSocket socket = frameReader.frameCallback;
                        Buffer messageBuffer = frameReader.messageFrameBuffer;
                        if (opcode == 1) {
                            // readUtf8 drains the buffer, leaving it empty for the next message.
                            String text = messageBuffer.readUtf8();
                            socket.getClass();
                            StateHolderStore listener = socket.holder;
                            Object parsed;
                            // Text that is not a JSON object is dropped silently: any parse error
                            // becomes an ErrorResult, which is mapped to null below.
                            try {
                                parsed = new JSONObject(text);
                            } catch (Throwable error) {
                                parsed = new ErrorResult(error);
                            }
                            if (parsed instanceof ErrorResult) {
                                parsed = null;
                            }
                            JSONObject message = (JSONObject) parsed;
                            if (message != null) {
                                RealtimeChannel channel = (RealtimeChannel) listener.owner;
                                // Only messages for this channel's topic are handled.
                                if (Intrinsics.areEqual(message.optString("topic"), channel.topic)) {
                                    // A missing payload becomes an empty object, so later
                                    // optString lookups return defaults instead of failing.
                                    JSONObject payload = message.optJSONObject("payload");
                                    if (payload == null) {
                                        payload = new JSONObject();
                                    }
                                    // optString gives "" for a missing event, which matches no
                                    // case below.
                                    String event = message.optString("event");
                                    if (event != null) {
                                        // The hash code picks a candidate case and the equals call
                                        // inside it confirms the name, so an unrelated event with
                                        // a colliding hash just breaks out.
                                        switch (event.hashCode()) {
                                            case -2061970823:
                                                if (event.equals("phx_close")) {
                                                    // phx_close and phx_error both end the channel with
                                                    // the same message.
                                                    channel.onClosed("Realtime channel closed");
                                                    break;
                                                }
                                                break;
                                            case -2059942263:
                                                if (event.equals("phx_error")) {
                                                    channel.onClosed("Realtime channel closed");
                                                    break;
                                                }
                                                break;
                                            case -2048325781:
                                                if (event.equals("phx_reply")) {
                                                    // Only the reply with ref "1" is acted on; other
                                                    // replies are ignored whatever their status.
                                                    if (Intrinsics.areEqual(message.optString("ref"), "1")) {
                                                        if (Intrinsics.areEqual(payload.optString("status"), "ok")) {
                                                            // On an ok status the channel is marked joined,
                                                            // presence is tracked on the session channel and the
                                                            // shared state is updated; any other status closes
                                                            // the channel with "Realtime join refused".
                                                            channel.joined = true;
                                                            StateHolderStore replyStore = channel.store;
                                                            // The presence track goes out on the manager's
                                                            // session channel and that channel's socket, which
                                                            // may differ from this one; nothing is sent if
                                                            // either is null.
                                                            RealtimeChannel managerChannel = ((RelayManager) replyStore.owner).session;
                                                            if (managerChannel != null) {
                                                                JSONObject presence = new JSONObject()
                                                                        .put("deviceId", (String) AppContainer.auth().deviceId)
                                                                        .put("platform", "android")
                                                                        .put("name", (String) AppContainer.auth().deviceName)
                                                                        .put("appVersion", "1.0.1");
                                                                presence.getClass();
                                                                RealtimeSocket presenceSocket = managerChannel.socket;
                                                                if (presenceSocket != null) {
                                                                    JSONObject track = new JSONObject()
                                                                            .put("type", "presence")
                                                                            .put("event", "track")
                                                                            .put("payload", presence);
                                                                    track.getClass();
                                                                    // buildMessage wraps the track object under the
                                                                    // "presence" event; send returns false on a failed
                                                                    // or closing socket and that result is not checked
                                                                    // here.
                                                                    presenceSocket.send(managerChannel.buildMessage("presence", track));
                                                                }
                                                            }
                                                            MutableStateFlow replyState = ((RelayManager) replyStore.owner).state;
                                                            Object replyCurrent, replyUpdated;
                                                            // Compare-and-set retry: if another thread changed
                                                            // the state between getValue and compareAndSet, the
                                                            // copy is rebuilt from the newer value, so no
                                                            // concurrent update is lost.
                                                            do {
                                                                replyCurrent = replyState.getValue();
                                                                DownloadState currentState = (DownloadState) replyCurrent;
                                                                replyUpdated = DownloadState.copy(currentState, false, null, null, null, true, null, null, false, null, 0.0, 0.0, 0L, 0L, 0L, 0L, false, false, false, null, null, 1048559);
                                                            } while (!replyState.compareAndSet(replyCurrent, replyUpdated));
                                                        } else {
                                                            channel.onClosed("Realtime join refused");
                                                        }
                                                    }
                                                    break;
                                                }
                                                break;
                                            case -1976300343:
                                                if (event.equals("presence_diff")) {
                                                    // Joins are parsed into presences and leaves reduced
                                                    // to their key set; presence_state below passes true
                                                    // with the whole payload, while this diff passes
                                                    // false with joins and left keys.
                                                    RealtimeChannel diffChannel = (RealtimeChannel) listener.owner;
                                                    StateHolderStore diffStore = diffChannel.store;
                                                    JSONObject joinsJson = payload.optJSONObject("joins");
                                                    if (joinsJson == null) {
                                                        joinsJson = new JSONObject();
                                                    }
                                                    Map joinedPresences = RealtimeChannel.parsePresences(diffChannel, joinsJson);
                                                    JSONObject leavesJson = payload.optJSONObject("leaves");
                                                    if (leavesJson == null) {
                                                        leavesJson = new JSONObject();
                                                    }
                                                    Iterator leaveKeys = leavesJson.keys();
                                                    leaveKeys.getClass();
                                                    Sequence leaveSequence = SequencesKt.asSequence(leaveKeys);
                                                    Iterator leaveIterator = leaveSequence.iterator();
                                                    Set leftKeys;
                                                    // The leave keys become an empty set, a singleton or
                                                    // an insertion-ordered LinkedHashSet, e.g. keys a
                                                    // then b give the ordered set {a, b}.
                                                    if (!leaveIterator.hasNext()) {
                                                        leftKeys = SetsKt.emptySet();
                                                    } else {
                                                        Object firstKey = leaveIterator.next();
                                                        if (!leaveIterator.hasNext()) {
                                                            leftKeys = Collections.singleton(firstKey);
                                                            leftKeys.getClass();
                                                        } else {
                                                            LinkedHashSet keySet = new LinkedHashSet();
                                                            keySet.add(firstKey);
                                                            while (leaveIterator.hasNext()) {
                                                                keySet.add(leaveIterator.next());
                                                            }
                                                            leftKeys = keySet;
                                                        }
                                                    }
                                                    diffStore.updatePresence(joinedPresences, false, leftKeys);
                                                    break;
                                                }
                                                break;
                                            case -1618876223:
                                                if (event.equals("broadcast")) {
                                                    // The broadcast's inner event selects the handler,
                                                    // and its inner payload, held in body, carries to,
                                                    // from and the event data.
                                                    StateHolderStore managerStore = ((RealtimeChannel) listener.owner).store;
                                                    String broadcastEvent = payload.optString("event");
                                                    broadcastEvent.getClass();
                                                    JSONObject body = payload.optJSONObject("payload");
                                                    if (body == null) {
                                                        body = new JSONObject();
                                                    }
                                                    managerStore.getClass();
                                                    // Broadcasts addressed to other devices are ignored.
                                                    if (!Intrinsics.areEqual(
                                                            body.optString("to"),
                                                            (String) AppContainer.auth().deviceId)) {
                                                        break;
                                                    }
                                                    // from is "" when absent; the handlers below compare
                                                    // it with saved or pending pairings.
                                                    String from = body.optString("from");
                                                    switch (broadcastEvent.hashCode()) {
                                                        case -801314490:
                                                            if (broadcastEvent.equals("pair_no")) {
                                                                // A pending prompt's decision is completed with
                                                                // false; the stored pairing is cleared and the
                                                                // decline logged even when no prompt was showing.
                                                                PairingPrompt prompt = (PairingPrompt) ((RelayManager) managerStore.owner).getPairingRequest().getValue();
                                                                if (prompt != null) {
                                                                    prompt.decision.complete(Boolean.FALSE);
                                                                }
                                                                ((RelayManager) managerStore.owner).pairing = null;
                                                                ((RelayManager) managerStore.owner).logEvent("Pairing declined on the PC", EventLevel.WARN);
                                                                break;
                                                            }
                                                            break;
                                                        case -801314463:
                                                            if (broadcastEvent.equals("pair_ok")) {
                                                                RelayManager manager = (RelayManager) managerStore.owner;
                                                                from.getClass();
                                                                String pairingId = body.optString("pairingId");
                                                                pairingId.getClass();
                                                                // The confirmation must match both the PC id and the
                                                                // pairing id of the pending pairing; otherwise it is
                                                                // ignored and the pending pairing stays.
                                                                PairingRecord pending = manager.pairing;
                                                                if (pending == null) {
                                                                    break;
                                                                }
                                                                if (!Intrinsics.areEqual((String) pending.pcId, from) || !Intrinsics.areEqual((String) pending.pairingId, pairingId)) {
                                                                    pending = null;
                                                                }
                                                                if (pending == null) {
                                                                    break;
                                                                }
                                                                // The pending pairing is consumed before saving, so
                                                                // a repeated pair_ok with the same ids finds nothing
                                                                // and is ignored.
                                                                manager.pairing = null;
                                                                long currentTimeMillis = System.currentTimeMillis();
                                                                AuthClient authClient = AppContainer.auth();
                                                                String pcName = (String) pending.pcName;
                                                                byte[] secret = (byte[]) pending.secret;
                                                                // Flag 2 is Base64.NO_WRAP, so the secret is stored
                                                                // as one line; the sync handler decodes it with the
                                                                // same flag.
                                                                String encodedSecret = Base64.encodeToString(secret, 2);
                                                                encodedSecret.getClass();
                                                                // Creation and last-seen times both start at the
                                                                // current time.
                                                                PairedPc newPairing = new PairedPc(from, pcName, pairingId, encodedSecret, currentTimeMillis, currentTimeMillis);
                                                                // Replace any earlier pairing with the same PC.
                                                                synchronized (authClient) {
                                                                    ArrayList others = new ArrayList();
                                                                    for (Object existing : (Iterable) authClient.pairings.getValue()) {
                                                                        if (!((PairedPc) existing).pcId.equals(newPairing.pcId)) {
                                                                            others.add(existing);
                                                                        }
                                                                    }
                                                                    // Example: saved pairings for PCs A and B plus a new
                                                                    // one for B leave A and the new B, with the new
                                                                    // entry last.
                                                                    authClient.savePairings(CollectionsKt.plus(others, newPairing));
                                                                }
                                                                manager.logEvent("Paired with " + ((String) pending.pcName), EventLevel.OK);
                                                                break;
                                                            }
                                                            break;
                                                        case 3545755:
                                                            if (broadcastEvent.equals("sync")) {
                                                                // A sync message is used only from a PC found by
                                                                // findPairing, is decrypted with a key derived from
                                                                // that pairing's secret, and is dropped at the first
                                                                // step that fails.
                                                                RelayManager syncManager = (RelayManager) managerStore.owner;
                                                                from.getClass();
                                                                PairedPc paired = AppContainer.auth().findPairing(from);
                                                                if (paired == null) {
                                                                    break;
                                                                }
                                                                SecureRandom secureRandom = RelayCrypto.random;
                                                                byte[] sharedSecret = Base64.decode(paired.secret, 2);
                                                                sharedSecret.getClass();
                                                                byte[] salt = "rivet-ctl-salt".getBytes(Charsets.UTF_8);
                                                                salt.getClass();
                                                                byte[] info = "rivet-ctl-v1".getBytes(Charsets.UTF_8);
                                                                info.getClass();
                                                                // RelayCrypto.hkdf derives the AES key from the
                                                                // shared secret with fixed salt and info strings;
                                                                // whatever sealed ct must have used the same inputs
                                                                // for decryption to succeed.
                                                                byte[] key = RelayCrypto.hkdf(sharedSecret, salt, info);
                                                                // The additional data binds the message to the
                                                                // sender id, this device's id and the "coord" label;
                                                                // a ciphertext sealed with other ids or another
                                                                // label fails authentication.
                                                                String aad = from + '|' + ((String) AppContainer.auth().deviceId) + '|' + "coord";
                                                                String ciphertext = body.optString("ct");
                                                                ciphertext.getClass();
                                                                // The first 12 bytes of the sealed data are the GCM nonce.
                                                                Object decrypted;
                                                                try {
                                                                    // Layout: 12-byte nonce, then ciphertext ending in a
                                                                    // 16-byte (128-bit) tag; e.g. 60 sealed bytes give
                                                                    // 48 to doFinal and 32 bytes of plaintext. Input
                                                                    // shorter than 12 bytes, a wrong key or altered
                                                                    // bytes all throw and end as null.
                                                                    byte[] sealed = Base64.decode(ciphertext, 2);
                                                                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                                                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                                                                            new GCMParameterSpec(128, sealed, 0, 12));
                                                                    byte[] aadBytes = aad.getBytes(Charsets.UTF_8);
                                                                    aadBytes.getClass();
                                                                    cipher.updateAAD(aadBytes);
                                                                    decrypted = cipher.doFinal(sealed, 12, sealed.length - 12);
                                                                } catch (Throwable error) {
                                                                    decrypted = new ErrorResult(error);
                                                                }
                                                                if ((decrypted instanceof ErrorResult)) {
                                                                    decrypted = null;
                                                                }
                                                                byte[] plain = (byte[]) decrypted;
                                                                if (plain == null) {
                                                                    break;
                                                                }
                                                                Object parsedSync;
                                                                // Decrypted bytes that do not form a JSON object are
                                                                // dropped the same way as a failed decryption.
                                                                try {
                                                                    parsedSync = new JSONObject(new String(plain, Charsets.UTF_8));
                                                                } catch (Throwable error) {
                                                                    parsedSync = new ErrorResult(error);
                                                                }
                                                                if ((parsedSync instanceof ErrorResult)) {
                                                                    parsedSync = null;
                                                                }
                                                                JSONObject syncMessage = (JSONObject) parsedSync;
                                                                if (syncMessage == null) {
                                                                    break;
                                                                }
                                                                // Stale or replayed updates are dropped.
                                                                long seq = syncMessage.optLong("seq");
                                                                // Example: with lastUpdateAt 41, seq 41 is dropped
                                                                // and seq 42 is accepted and stored; a missing seq
                                                                // reads as 0.
                                                                if (seq <= syncManager.lastUpdateAt) {
                                                                    break;
                                                                }
                                                                syncManager.lastUpdateAt = seq;
                                                                System.currentTimeMillis();
                                                                // pc may be absent; its fields then become null in
                                                                // the new PcInfo, while the sender id and paired
                                                                // name are always filled in.
                                                                JSONObject pc = syncMessage.optJSONObject("pc");
                                                                MutableStateFlow syncState = syncManager.state;
                                                                Object syncCurrent, syncUpdated;
                                                                do {
                                                                    syncCurrent = syncState.getValue();
                                                                    DownloadState previous = (DownloadState) syncCurrent;
                                                                    String pairedName = paired.pcName;
                                                                    String transport = pc != null ? JsonUtils.optStringOrNull("transport", pc) : null;
                                                                    String gateway = pc != null ? JsonUtils.optStringOrNull("gateway", pc) : null;
                                                                    String subnet = pc != null ? JsonUtils.optStringOrNull("subnet", pc) : null;
                                                                    syncUpdated = DownloadState.copy(previous, false, null, null, null, false, new PcInfo(from, pairedName, transport, gateway, subnet), null, false, null, 0.0, 0.0, 0L, 0L, 0L, 0L, false, false, false, null, null, 1048543);
                                                                } while (!syncState.compareAndSet(syncCurrent, syncUpdated));
                                                                // Acked chunk lengths are added to lastStatusAt
                                                                // first, while those chunks still exist. The removal
                                                                // further down would make them impossible to find.
                                                                // This pass runs whether or not the state is active.
                                                                JSONArray acks = syncMessage.optJSONArray("ack");
                                                                if (acks != null) {
                                                                    int ackCount = acks.length();
                                                                    for (int ackIndex = 0; ackIndex < ackCount; ackIndex++) {
                                                                        JSONArray ack = acks.optJSONArray(ackIndex);
                                                                        if (ack != null) {
                                                                            // Each ack entry is [file id, chunk key]; an entry
                                                                            // whose file or chunk is unknown adds nothing.
                                                                            FileState file = (FileState) syncManager.transferQueue.downloads.get(ack.optString(0));
                                                                            if (file != null) {
                                                                                ConcurrentHashMap chunks = file.chunks;
                                                                                if (chunks != null) {
                                                                                    ChunkState chunk = (ChunkState) chunks.get(Long.valueOf(ack.optLong(1)));
                                                                                    if (chunk != null) {
                                                                                        long chunkLength = chunk.length();
                                                                                        // Example: acking chunks of 4096 and 1000 bytes adds
                                                                                        // 5096 to lastStatusAt.
                                                                                        syncManager.lastStatusAt = chunkLength + syncManager.lastStatusAt;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // The steps below change the download queue only
                                                                // while the current state is enabled; the pairing
                                                                // refresh after this block runs either way.
                                                                if (((DownloadState) syncManager.state.getValue()).enabled) {
                                                                    RelayDownloader downloader = syncManager.transferQueue;
                                                                    downloader.getClass();
                                                                    // A missing paused flag reads as false, which clears
                                                                    // the downloader's stopping flag.
                                                                    downloader.stopping = syncMessage.optBoolean("paused");
                                                                    JSONObject manifests = syncMessage.optJSONObject("manifests");
                                                                    if (manifests != null) {
                                                                        Iterator<String> manifestKeys = manifests.keys();
                                                                        manifestKeys.getClass();
                                                                        while (manifestKeys.hasNext()) {
                                                                            String manifestKey = manifestKeys.next();
                                                                            // A manifest that fails to load is skipped.
                                                                            try {
                                                                                JSONObject manifest = manifests.getJSONObject(manifestKey);
                                                                                manifest.getClass();
                                                                                downloader.registerDownload(manifest);
                                                                            } catch (Throwable ignored) {
                                                                            }
                                                                        }
                                                                    }
                                                                    JSONArray ackList = syncMessage.optJSONArray("ack");
                                                                    if (ackList != null) {
                                                                        int ackListCount = ackList.length();
                                                                        for (int ackListIndex = 0; ackListIndex < ackListCount; ackListIndex++) {
                                                                            JSONArray ackEntry = ackList.optJSONArray(ackListIndex);
                                                                            if (ackEntry != null) {
                                                                                // getString and getLong throw JSONException for a
                                                                                // missing or mistyped entry; it leaves readLoop, and
                                                                                // the upgrade callback then fails the socket. The
                                                                                // cancel and done loops below behave the same.
                                                                                String ackFileId = ackEntry.getString(0);
                                                                                ackFileId.getClass();
                                                                                downloader.removeChunk(ackFileId, ackEntry.getLong(1));
                                                                            }
                                                                        }
                                                                    }
                                                                    // Cancelled chunks are removed like acked ones, but
                                                                    // nothing is added to lastStatusAt for them.
                                                                    JSONArray cancels = syncMessage.optJSONArray("cancel");
                                                                    if (cancels != null) {
                                                                        int cancelCount = cancels.length();
                                                                        for (int cancelIndex = 0; cancelIndex < cancelCount; cancelIndex++) {
                                                                            JSONArray cancelEntry = cancels.optJSONArray(cancelIndex);
                                                                            if (cancelEntry != null) {
                                                                                String cancelFileId = cancelEntry.getString(0);
                                                                                cancelFileId.getClass();
                                                                                downloader.removeChunk(cancelFileId, cancelEntry.getLong(1));
                                                                            }
                                                                        }
                                                                    }
                                                                    JSONArray doneList = syncMessage.optJSONArray("done");
                                                                    if (doneList != null) {
                                                                        int doneCount = doneList.length();
                                                                        for (int doneIndex = 0; doneIndex < doneCount; doneIndex++) {
                                                                            // done entries are plain file ids; an id not in
                                                                            // downloads is skipped.
                                                                            String doneId = doneList.getString(doneIndex);
                                                                            doneId.getClass();
                                                                            FileState doneFile = (FileState) downloader.downloads.get(doneId);
                                                                            if (doneFile != null) {
                                                                                ConcurrentHashMap doneChunks = doneFile.chunks;
                                                                                Set chunkKeys = ((AbstractMap) doneChunks).keySet();
                                                                                chunkKeys.getClass();
                                                                                // The keys are copied to a list first, so
                                                                                // removeChunk can change the map while this loop
                                                                                // runs.
                                                                                Iterator chunkIterator = CollectionsKt.toList((Iterable) chunkKeys).iterator();
                                                                                while (chunkIterator.hasNext()) {
                                                                                    downloader.removeChunk(doneId, ((Number) chunkIterator.next()).longValue());
                                                                                }
                                                                                // After its chunks, the finished file is dropped
                                                                                // from downloads and failures, so it is no longer
                                                                                // tracked.
                                                                                downloader.downloads.remove(doneId);
                                                                                downloader.failures.remove(doneId);
                                                                            }
                                                                        }
                                                                    }
                                                                    // Assignments are queued only when the message's
                                                                    // enabled flag is true or absent.
                                                                    if (syncMessage.optBoolean("enabled", true)) {
                                                                        JSONArray assignments = syncMessage.optJSONArray("assign");
                                                                        if (assignments != null) {
                                                                            ArrayList assignmentList = JsonUtils.toObjectList(assignments);
                                                                            int assignmentCount = assignmentList.size();
                                                                            for (int assignmentIndex = 0; assignmentIndex < assignmentCount; assignmentIndex++) {
                                                                                JSONObject assignment = (JSONObject) assignmentList.get(assignmentIndex);
                                                                                // An assignment that fails to queue is skipped.
                                                                                try {
                                                                                    downloader.enqueueChunk(assignment);
                                                                                } catch (Throwable ignored) {
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                AuthClient syncAuth = AppContainer.auth();
                                                                // Refresh the last-seen time of this PC's pairing.
                                                                synchronized (syncAuth) {
                                                                    Iterable<PairedPc> knownPairings = (Iterable) syncAuth.pairings.getValue();
                                                                    // The list is pre-sized to the pairing count, or 10
                                                                    // when the iterable's size is unknown.
                                                                    int capacity = CollectionsKt.collectionSizeOrDefault(knownPairings, 10);
                                                                    ArrayList refreshed = new ArrayList(capacity);
                                                                    for (PairedPc entry : knownPairings) {
                                                                        // Only the sender's entry is rebuilt, keeping its
                                                                        // id, name, pairing id, secret and creation time
                                                                        // with a new last-seen time; the order of entries is
                                                                        // unchanged.
                                                                        if (entry.pcId.equals(from)) {
                                                                            long lastSeen = System.currentTimeMillis();
                                                                            String entryId = entry.pcId;
                                                                            String entryName = entry.pcName;
                                                                            entryName.getClass();
                                                                            entry = new PairedPc(entryId, entryName, entry.pairingId, entry.secret, entry.createdAt, lastSeen);
                                                                        }
                                                                        refreshed.add(entry);
                                                                    }
                                                                    // The list is saved even when no entry matched,
                                                                    // which writes back the same pairings.
                                                                    syncAuth.savePairings(refreshed);
                                                                }
                                                                break;
                                                            }
                                                            break;
                                                        case 929058233:
                                                            if (broadcastEvent.equals("pair_req")) {
                                                                // The request is handed to a new RelayTask built
                                                                // from the manager, the sender and the body, passed
                                                                // with AppContainer.scope to xs.u.
                                                                xs.u(AppContainer.scope, null, new RelayTask((RelayManager) managerStore.owner, from, body, null, 10), 3);
                                                                break;
                                                            }
                                                            break;
                                                    }
                                                    break;
                                                }
                                                break;
                                            case -1121592243:
                                                if (event.equals("presence_state")) {
                                                    RealtimeChannel stateChannel = (RealtimeChannel) listener.owner;
                                                    // The whole payload is parsed as the presence map
                                                    // and passed with true and no left keys.
                                                    stateChannel.store.updatePresence(RealtimeChannel.parsePresences(stateChannel, payload), true, SetsKt.emptySet());
                                                }
                                                break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Binary messages are read out of the buffer and discarded, which
                            // empties it for the next message.
                            ByteString bytes = messageBuffer.readByteString();
                            socket.getClass();
                            bytes.getClass();
                        }
                        // Back to the outer loop, which rechecks receivedCode before the next
                        // message.
                        continue frames;
                    } else {
                        // Control frames may arrive between the fragments of a message.
                        while (!frameReader.closed) {
                            // Headers are read until a non-control frame arrives or the reader is
                            // closed; control frames read here are handled in place.
                            frameReader.readHeader();
                            if (!frameReader.isControlFrame) {
                                break;
                            }
                            frameReader.readControlFrame();
                        }
                        // The next data frame must be a continuation (0); a new text or binary
                        // opcode in the middle of a message is rejected.
                        if (frameReader.opcode == 0) {
                            continue;
                        } else {
                            String hexString = Integer.toHexString(frameReader.opcode);
                            throw new ProtocolException("Expected continuation opcode. Got: ".concat(hexString));
                        }
                    }
                }
                qg.u("closed");
                // The inner loop ended because the reader closed, so reading stops.
                break;
            }
        }
    }

    /**
     * Queues the writer task to run at once; before connect(name, streams) writerTask is null and
     * this does nothing.
     */
    public final void scheduleWriter() {
        WriterTask task = this.writerTask;
        if (task != null) {
            this.taskQueue.schedule(task, 0L);
        }
    }

    /**
     * Queues text as one text frame and returns whether it was accepted: false on a failed or
     * closing socket, and false with a 1001 close started when the 16 MiB limit would be passed.
     */
    public final boolean send(String text) {
        // Encoding happens outside the lock; the limit counts UTF-8 bytes, not characters.
        ByteString encoded = ByteString.encodeUtf8(text);
        synchronized (this) {
            if (this.failed) {
                return false;
            }
            if (this.enqueuedClose) {
                return false;
            }
            long queued = this.queueSize;
            long length = encoded.size();
            // Close instead of buffering more than 16 MiB.
            if (queued + length <= 16777216) {
                // Example: 16,777,000 queued plus 200 bytes gives 16,777,200, which fits; 300
                // bytes would give 16,777,300 and close the socket instead.
                this.queueSize = queued + length;
                this.pendingFrames.add(new RealWebSocket.Message(1, encoded));
                this.scheduleWriter();
                return true;
            }
            // close takes the same lock again, which Java allows for the thread already holding
            // it.
            this.close(null, 1001);
            return false;
        }
    }

    /**
     * Writes at most one pending frame and returns true if it wrote one. The frame is chosen under
     * the lock and written outside it; writing our close after the peer's close ends the
     * connection.
     */
    public final boolean writeOneFrame() throws IOException {
        RealWebSocket.Streams streamsToClose;
        FrameReader readerToClose;
        FrameWriter writerToClose;
        String receivedReason;
        FrameWriter frameWriter;
        Object pong;
        Object messageOrClose;
        synchronized (this) {
            // A failed socket writes nothing, so frames still queued are abandoned.
            if (this.failed) {
                return false;
            }
            frameWriter = this.writer;
            // Pongs in pendingPongs always go out before any queued message or close frame, so
            // a pong never waits behind a large backlog.
            pong = this.pendingPongs.poll();
            if (pong == null) {
                messageOrClose = this.pendingFrames.poll();
                if (messageOrClose instanceof CloseFrame) {
                    int code = this.receivedCode;
                    receivedReason = this.closeReason;
                    // The peer's close was already read, so once our close is written the
                    // connection is over: resources are detached here and closed in the finally
                    // block.
                    if (code != -1) {
                        streamsToClose = this.streams;
                        this.streams = null;
                        readerToClose = this.reader;
                        this.reader = null;
                        writerToClose = this.writer;
                        this.writer = null;
                        this.taskQueue.shutdown();
                    } else {
                        // No peer close yet: a second WriterTask named with the " cancel" suffix
                        // is scheduled 60,000,000,000 ns (60 s) out.
                        this.taskQueue.schedule(new WriterTask(this.name + " cancel", this), 60000000000L);
                        streamsToClose = null;
                        readerToClose = null;
                        writerToClose = null;
                    }
                } else {
                    if (messageOrClose == null) {
                        // Nothing queued: false tells the caller there is no more to write.
                        return false;
                    }
                    streamsToClose = null;
                    receivedReason = null;
                    readerToClose = null;
                    writerToClose = null;
                }
            } else {
                streamsToClose = null;
                messageOrClose = null;
                receivedReason = null;
                readerToClose = null;
                writerToClose = null;
            }
        }
        try {
            // Pong frames use opcode 10 and echo the ping's payload.
            if (pong != null) {
                frameWriter.getClass();
                frameWriter.writeControlFrame(10, (ByteString) pong);
            } else if (messageOrClose instanceof RealWebSocket.Message) {
                RealWebSocket.Message message = (RealWebSocket.Message) messageOrClose;
                frameWriter.getClass();
                frameWriter.writeMessageFrame(message.getData());
                synchronized (this) {
                    // queueSize drops only after the write succeeds; if the write throws, the
                    // bytes stay counted.
                    this.queueSize -= (long) message.getData().size();
                }
            } else {
                if (!(messageOrClose instanceof CloseFrame)) {
                    throw new AssertionError();
                }
                CloseFrame closeFrame = (CloseFrame) messageOrClose;
                frameWriter.getClass();
                int code = closeFrame.code;
                ByteString reason = closeFrame.reason;
                String invalid;
                // The code is checked again with the same ranges as in close before it is encoded.
                if (code >= 1000 && code < 5000) {
                    if (1004 <= code && code < 1007 || 1015 <= code && code < 3000) {
                        invalid = "Code " + code + " is reserved and may not be used.";
                    } else {
                        invalid = null;
                    }
                } else {
                    invalid = "Code must be in range [1000,5000): " + code;
                }
                if (invalid != null) {
                    throw new IllegalArgumentException(invalid);
                }
                Buffer payload = new Buffer();
                // The payload is the 2-byte code followed by the reason, e.g. 1000 with "bye"
                // gives 5 bytes.
                payload.writeShort(code);
                if (reason != null) {
                    payload.write(reason);
                }
                ByteString payloadBytes = payload.readByteString();
                try {
                    frameWriter.writeControlFrame(8, payloadBytes);
                } finally {
                    // Set in finally, so writerClosed is true whether or not the close frame was
                    // written.
                    frameWriter.writerClosed = true;
                }
                // Only the path that detached the streams reports the close to the channel.
                if (streamsToClose != null) {
                    StateHolderStore listener = this.holder;
                    receivedReason.getClass();
                    ((RealtimeChannel) listener.owner).onClosed("Realtime connection closed");
                }
            }
            return true;
        } finally {
            // Closing in finally releases the resources even if a write throws.
            if (streamsToClose != null) {
                Util.closeQuietly(streamsToClose);
            }
            if (readerToClose != null) {
                Util.closeQuietly(readerToClose);
            }
            if (writerToClose != null) {
                Util.closeQuietly(writerToClose);
            }
        }
    }

    /**
     * Starts the upgrade call for request on client's threads. On success the reader and writer
     * are built, the channel joins and this thread stays in readLoop; any error fails the socket.
     */
    public final void connect(OkHttpClient client, Request request) {
        // The copy drops event listeners and keeps only PROTOCOLS, leaving the caller's client
        // unchanged.
        OkHttpClient upgradeClient = client.newBuilder().eventListener(EventListener.NONE).protocols(PROTOCOLS).build();
        // Sec-WebSocket-Key is the nonce that checkResponse later hashes; permessage-deflate is
        // offered, and the server's answer is parsed into extensions.
        Request upgrade = request.newBuilder()
                .header("Upgrade", "websocket")
                .header("Connection", "Upgrade")
                .header("Sec-WebSocket-Key", this.nonce)
                .header("Sec-WebSocket-Version", "13")
                .header("Sec-WebSocket-Extensions", "permessage-deflate")
                .build();
        // The true argument creates the call as a web socket call.
        this.call = new RealCall(upgradeClient, upgrade, true);
        this.call.enqueue(new Callback() {
            @Override
            public void onResponse(Call upgradeCall, Response upgradeResponse) {
                // exchange may be null; checkResponse then throws ProtocolException, which the
                // catch treats as a failed upgrade.
                Exchange exchange = upgradeResponse.exchange();
                RealWebSocket.Streams streams;
                try {
                    checkResponse(upgradeResponse, exchange);
                    streams = exchange.newWebSocketStreams();
                } catch (IOException e) {
                    // On a bad handshake the exchange is told the upgrade failed, the socket fails
                    // and the response is closed.
                    if (exchange != null) {
                        exchange.webSocketUpgradeFailed();
                    }
                    fail(e);
                    Util.closeQuietly(upgradeResponse);
                    return;
                }
                try {
                    // extensions must be set before connect(name, streams), which reads its flags.
                    extensions = WebSocketExtensions.Companion.parse(upgradeResponse.headers());
                    connect("OkHttp WebSocket " + upgrade.url().redact(), streams);
                    ((RealtimeChannel) holder.owner).onOpen(RealtimeSocket.this);
                    // readLoop blocks this callback thread for the life of the connection; any
                    // exception from it, including JSON and crypto errors, fails the socket.
                    readLoop();
                } catch (Exception e) {
                    fail(e);
                }
            }

            @Override
            public void onFailure(Call upgradeCall, IOException e) {
                // A failure before any response fails the socket directly.
                fail(e);
            }
        });
    }

    /** Cancels the upgrade call and with it the connection. */
    public final void cancel() {
        // call is set only by connect(client, request).
        this.call.cancel();
    }

    /**
     * Writes a ping for the ping task. If the previous ping got no pong within the interval, the
     * socket fails instead.
     */
    public final void writePingFrame() {
        FrameWriter frameWriter;
        int unansweredPing;
        synchronized (this) {
            // Without a writer, before connect or after teardown, no ping is sent.
            if (this.failed || this.writer == null) {
                return;
            }
            frameWriter = this.writer;
            // Example: if pingCount is 3 and the last ping got no pong, unansweredPing is 3 and
            // the failure message reports 2 successful ping/pongs.
            unansweredPing = this.pingPending ? this.pingCount : -1;
            this.pingCount++;
            this.pingPending = true;
        }
        if (unansweredPing != -1) {
            fail(new SocketTimeoutException("sent ping but didn't receive pong within " + this.pingIntervalMillis
                    + "ms (after " + (unansweredPing - 1) + " successful ping/pongs)"));
            return;
        }
        try {
            // Pings use opcode 9 with an empty payload.
            frameWriter.writeControlFrame(9, ByteString.EMPTY);
        } catch (IOException e) {
            fail(e);
        }
    }

    /** Queues the pong for a ping read by the reader, unless the socket failed or has closed. */
    public final synchronized void onReadPing(ByteString payload) {
        // Once the close is queued and every frame before it has been written, pongs are no longer
        // sent.
        if (this.failed || (this.enqueuedClose && this.pendingFrames.isEmpty())) {
            return;
        }
        this.pendingPongs.add(payload);
        this.scheduleWriter();
    }

    /**
     * Any pong clears pingPending; its payload is not compared with the ping.
     */
    public final synchronized void onReadPong(ByteString payload) {
        this.pingPending = false;
    }

    /**
     * The peer's close frame. If ours was already written, the exchange is complete: tear down and
     * tell the channel. Otherwise answer with a close, and writeOneFrame completes it.
     */
    public final void onReadClose(int code, String reason) {
        RealWebSocket.Streams streamsToClose = null;
        FrameReader readerToClose = null;
        FrameWriter writerToClose = null;
        synchronized (this) {
            // Stored first so readLoop stops at its next check and writeOneFrame sees the peer's
            // close.
            this.receivedCode = code;
            this.closeReason = reason;
            // Queued close with nothing left before it means our close is already out, so this
            // thread tears down; otherwise a 1000 close is queued below.
            if (this.enqueuedClose && this.pendingFrames.isEmpty()) {
                streamsToClose = this.streams;
                this.streams = null;
                readerToClose = this.reader;
                this.reader = null;
                writerToClose = this.writer;
                this.writer = null;
                this.taskQueue.shutdown();
            }
        }
        try {
            if (streamsToClose != null) {
                ((RealtimeChannel) this.holder.owner).onClosed("Realtime connection closed");
            } else {
                // If a close was already queued, close returns without queueing another and
                // writeOneFrame finishes the exchange.
                this.close(null, 1000);
            }
        } finally {
            if (streamsToClose != null) {
                Util.closeQuietly(streamsToClose);
            }
            if (readerToClose != null) {
                Util.closeQuietly(readerToClose);
            }
            if (writerToClose != null) {
                Util.closeQuietly(writerToClose);
            }
        }
    }
}
