/*
 * Robolectric tests where the test acts as the paired PC on the realtime hub and talks to the
 * phone's relay with AES-GCM messages. Setup signs in with Premium, saves a pairing with a random
 * 32-byte secret, enables the relay with a cellular worker, joins the PC, and waits until each
 * side sees the other. sync() seals a message for a device and sends it as the PC; nextStatus()
 * waits for the phone's next status message and opens it. Both use key(), derived from the shared
 * secret, but with different associated data, so each direction can only be opened as that kind of
 * message.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer;
import backend.RealtimeHub;
import kotlinx.coroutines.JobKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContainer;
import unnamed.ChunkStatus;
import unnamed.CoroutineLauncher;
import unnamed.DownloadState;
import unnamed.PairedPc;
import unnamed.RelayManager;
import unnamed.UsbPoller;

/** The test plays the paired Windows PC through the backend stand-in's realtime hub. */
@RunWith(RobolectricTestRunner.class)
public final class RelaySyncTest {
    private static final String PC_ID = "pc-desk-0001";
    /**
     * Filled with random bytes in setup and saved Base64-encoded in the pairing; the phone and
     * key() derive the same key from it.
     */
    private final byte[] secret = new byte[32];
    private final byte[] data = new byte[200_000];
    private final MockWebServer files = new MockWebServer();
    private BackendServer backend;
    private RealtimeHub.Pc pc;
    private String phoneId;
    private RelayManager m;

    @Before
    public void pairedAndJoined() throws Exception {
        // Stops loops left on the shared static scope by earlier tests before starting this test's
        // pollers.
        JobKt.cancelChildren(AppContainer.scope.getCoroutineContext(), null);
        backend = BackendServer.start(RuntimeEnvironment.getApplication());
        m = AppContainer.relayManager;
        CoroutineLauncher.launch(AppContainer.scope, null, new UsbPoller(m, null, 1), 3);
        CoroutineLauncher.launch(AppContainer.scope, null, new UsbPoller(m, null, 2), 3);
        String userId = RelayRunTest.signInWithPremium(backend);
        new SecureRandom().nextBytes(secret);
        AppContainer.auth().savePairings(Collections.singletonList(
                new PairedPc(PC_ID, "Desk PC", "pid", Base64.getEncoder().encodeToString(secret), 1L, 1L)));
        // Turns the relay on directly in state instead of through the UI.
        m.state.setValue(DownloadState.copy(m.state.getValue(), true, null, null, null, false, null, null, false, null,
                0.0, 0.0, 0L, 0L, 0L, 0L, false, false, false, null, null, 1048574));
        m.setFileTransfer(true);
        RelayRunTest.settings(0, 1024, 3);
        RelayRunTest.cellular();
        phoneId = AppContainer.auth().deviceId;
        // The PC joins the account's relay channel, whose name includes the signed-in user id.
        pc = backend.realtime.joinPc("realtime:relay:" + userId, PC_ID, "Desk PC");
        assertTrue(pc.awaitPresence(phoneId, 20_000));
        // The PC must be a known peer before any sync, or the phone would not act on PC messages.
        Screen.await(() -> m.getKnownPeers().containsKey(PC_ID));
        files.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String[] range = r.getHeader("Range").substring(6).split("-");
                int a = Integer.parseInt(range[0]), b = Integer.parseInt(range[1]);
                // Always answers with the requested inclusive slice of data, with no throttling.
                return new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes " + a + "-" + b + "/" + data.length)
                        .setBody(new Buffer().write(data, a, b - a + 1));
            }
        });
        files.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void shutdown() throws Exception {
        m.stop();
        files.shutdown();
        backend.stop();
    }

    @Test
    public void statusReachesThePcSealedForItWithReasonsAndChunks() throws Exception {
        JSONObject status = nextStatus();
        assertTrue(status.getBoolean("ready"));
        // A ready relay sends an empty reasons array and names cellular as its worker transport.
        assertEquals(0, status.getJSONArray("reasons").length());
        assertEquals("cellular", status.getJSONObject("network").getString("workerTransport"));

        m.transferQueue.paused = true;
        status = nextStatus();
        assertFalse(status.getBoolean("ready"));
        // Pausing the queue sends a new status: not ready, with paused_on_phone first among the
        // reasons.
        assertEquals("paused_on_phone", status.getJSONArray("reasons").getString(0));
    }

    @Test
    public void pcSyncAssignsChunksThatAreDownloadedReportedAndFreedByAck() throws Exception {
        JSONObject manifest = new JSONObject().put("id", "f1").put("fileName", "a.bin").put("size", data.length)
                .put("url", files.url("/a.bin").toString());
        // seq 5 carries the PC's own network info, the manifest for "f1" and one 100 000-byte
        // chunk assignment in a single message.
        sync(new JSONObject().put("seq", 5).put("pc", new JSONObject().put("transport", "ethernet").put("gateway", "10.0.0.1"))
                .put("manifests", new JSONObject().put("f1", manifest))
                .put("assign", new JSONArray().put(new JSONObject().put("dl", "f1").put("id", 0).put("start", 0).put("end", 99_999))));
        Screen.await(() -> chunkState(0) == ChunkStatus.SPOOLED);
        // The PC's reported gateway ends up in the phone's state as the PC's lanId.
        assertEquals("10.0.0.1", m.state.getValue().pc.lanId);
        JSONObject status = nextStatus();
        while (!"ready".equals(status.getJSONArray("chunks").getJSONObject(0).getString("state"))) status = nextStatus();

        // A replayed seq and a sync sealed for another device are dropped; the ack frees the chunk.
        sync(new JSONObject().put("seq", 5).put("assign", new JSONArray().put(new JSONObject().put("dl", "f1").put("id", 1).put("start", 100_000).put("end", 199_999))));
        // Sealed for "other-device", its associated data doesn't match the phone's, so decryption
        // fails and its "done" for f1 is ignored.
        pc.send("sync", new JSONObject().put("to", phoneId).put("from", PC_ID)
                .put("ct", seal(new JSONObject().put("seq", 9).put("done", new JSONArray().put("f1")), "other-device")));
        // Acks chunk 0 of f1 as the pair [download, chunk id] and asks the phone to pause.
        sync(new JSONObject().put("seq", 6).put("ack", new JSONArray().put(new JSONArray().put("f1").put(0))).put("paused", true));
        // The ack removes chunk 0 entirely, and paused sets the queue to stopping.
        Screen.await(() -> chunkState(0) == null && m.transferQueue.stopping);
        assertNull(chunkState(1));
        assertEquals(100_000L, m.lastStatusAt);
        // lastUpdateAt holds 6, the last accepted seq; the rejected seq 9 didn't change it.
        assertEquals(6L, m.lastUpdateAt);

        // "done" for f1 removes the download from the phone's queue.
        sync(new JSONObject().put("seq", 7).put("done", new JSONArray().put("f1")));
        Screen.await(() -> m.transferQueue.downloads.isEmpty());
    }

    private ChunkStatus chunkState(long id) {
        unnamed.FileState file = m.transferQueue.downloads.get("f1");
        // Null when either the download or the chunk is gone, which the tests use as "freed".
        unnamed.ChunkState chunk = file == null ? null : file.chunks.get(id);
        return chunk == null ? null : chunk.state;
    }

    private void sync(JSONObject message) throws Exception {
        // The envelope's to and from are plain; the payload is sealed for this phone's id.
        pc.send("sync", new JSONObject().put("to", phoneId).put("from", PC_ID).put("ct", seal(message, phoneId)));
    }

    private JSONObject nextStatus() throws Exception {
        // Each wait allows up to 10 s; messages of other kinds on the sync event are skipped.
        JSONObject body = pc.await("sync", 10_000);
        while (!"status".equals(body.getString("kind"))) body = pc.await("sync", 10_000);
        assertEquals(PC_ID, body.getString("to"));
        byte[] sealed = Base64.getDecoder().decode(body.getString("ct"));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the IV; the rest is ciphertext with the 128-bit tag on the end.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, sealed, 0, 12));
        // Phone-to-PC associated data is "<phone>|<pc>|status", the reverse order of seal()'s, so
        // a status can't pass as a coord message.
        cipher.updateAAD((phoneId + "|" + PC_ID + "|status").getBytes());
        return new JSONObject(new String(cipher.doFinal(sealed, 12, sealed.length - 12)));
    }

    // AES-GCM under HKDF(secret, "rivet-ctl-salt", "rivet-ctl-v1"), AAD "<pc>|<device>|coord", IV in front.
    private String seal(JSONObject message, String device) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, iv));
        cipher.updateAAD((PC_ID + "|" + device + "|coord").getBytes());
        byte[] ct = cipher.doFinal(message.toString().getBytes());
        // Output is IV then ciphertext with tag, Base64-encoded, the layout nextStatus() splits
        // apart.
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(12 + ct.length).put(iv).put(ct).array());
    }

    private byte[] key() throws Exception {
        // HKDF with SHA-256 done by hand: extract with the salt as HMAC key over the secret, then
        // expand.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("rivet-ctl-salt".getBytes(), "HmacSHA256"));
        mac.init(new SecretKeySpec(mac.doFinal(secret), "HmacSHA256"));
        // One expand block: info "rivet-ctl-v1" (12 bytes) plus counter byte 1 makes 13 bytes, and
        // the 32-byte HMAC output is used whole as the AES-256 key.
        return mac.doFinal(ByteBuffer.allocate(13).put("rivet-ctl-v1".getBytes()).put((byte) 1).array());
    }
}
