/*
 * Runs the pairing exchange between the app and a PC client joined to the local backend server's
 * realtime hub on the account's relay channel. Setup signs Ann in with a session issued by that
 * server, starts a USB poller in the app scope, and waits until the PC sees the phone's presence
 * and the relay manager knows the PC. The PC side then sends pair_req messages and reads the
 * replies. The first test recomputes the shared secret, the six-digit code and the pairing id from
 * the exchanged keys and nonces, and checks that the screen, the backend and the saved pairing
 * agree.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer;
import backend.RealtimeHub;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.JobKt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppContainer;
import unnamed.CoroutineLauncher;
import unnamed.OnboardingFlag;
import unnamed.PairedPc;
import unnamed.RealtimeChannel;
import unnamed.UsbPoller;
import unnamed.UserAccount;

/** The test plays the Windows PC through the backend stand-in's realtime hub. */
@RunWith(RobolectricTestRunner.class)
public final class PairingTest {
    private static final String PC_ID = "pc-desk-0001";
    private BackendServer backend;
    private RealtimeHub.Pc pc;
    private MainActivity activity;
    private String phoneId;

    @Before
    public void signInAndJoin() throws Exception {
        // Earlier apps' relay loops share the static scope and would answer too: only this app's connection loop runs.
        JobKt.cancelChildren(AppContainer.scope.getCoroutineContext(), null);
        backend = BackendServer.start(RuntimeEnvironment.getApplication());
        String userId = backend.addAccount("ann@example.com", "secret1", "Ann");
        JSONObject session = backend.session("ann@example.com");
        // The issued token and user id go into secure storage and the current user is set, so the
        // app counts as signed in without the sign-in screen.
        AppContainer.secure.put("accessToken", session.getString("access_token"));
        AppContainer.secure.put("userId", userId);
        AppContainer.authClient.currentUser.setValue(new UserAccount(userId, "Ann"));
        CoroutineLauncher.launch(AppContainer.scope, null, new UsbPoller(AppContainer.relayManager, null, 1), 3);
        OnboardingFlag.INSTANCE.set(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        phoneId = AppContainer.auth().deviceId;
        // The PC joins the channel named after the user id, the one whose presence it then checks
        // for the phone's device id.
        pc = backend.realtime.joinPc("realtime:relay:" + userId, PC_ID, "Desk PC");
        assertTrue(pc.awaitPresence(phoneId, 20_000));
        // Both waits are needed before any pair_req: presence shows the phone has joined, and the
        // known peers show the phone has seen the PC.
        Screen.await(() -> AppContainer.relayManager.getKnownPeers().containsKey(PC_ID));
    }

    @After
    public void shutdown() throws Exception {
        // Shutting the server down after each test keeps one test's channel and pairings out of
        // the next.
        backend.shutdown();
    }

    @Test
    public void acceptedPairingGivesTheSameCodeAndIdOnBothSidesAndIsListed() throws Exception {
        KeyPair keys = pcKeys();
        // A 32-byte nonce; malformedPairRequestsGetNoReply shows that a 16-byte one gets no reply.
        byte[] pcNonce = nonce(32);
        pc.send("pair_req", pairReq(PC_ID, keys, pcNonce));
        JSONObject resp = pc.await("pair_resp", 15_000);
        assertEquals(PC_ID, resp.getString("to"));
        assertEquals(phoneId, resp.getString("from"));

        byte[] pcPub = keys.getPublic().getEncoded();
        byte[] phonePub = Base64.getDecoder().decode(resp.getString("pub"));
        byte[] phoneNonce = Base64.getDecoder().decode(resp.getString("nonce"));
        KeyAgreement ecdh = KeyAgreement.getInstance("ECDH");
        ecdh.init(keys.getPrivate());
        ecdh.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(phonePub)), true);
        // ECDH on the P-256 curve between the PC's private key and the phone's public key, then
        // HKDF with the two nonces as salt and a label plus both public keys as info. In each
        // concatenation the PC's value comes first.
        byte[] secret = hkdf(ecdh.generateSecret(), concat(pcNonce, phoneNonce), concat("rivet-pair-v1".getBytes(), pcPub, phonePub));
        // The code takes the first four bytes of the hash as an unsigned 32-bit number modulo
        // 1,000,000, padded to six digits. For example, 4,000,000,123 gives 000123; the mask keeps
        // values above 2,147,483,647 from turning negative.
        long code = (ByteBuffer.wrap(sha256("rivet-code-v1".getBytes(), pcPub, phonePub, pcNonce, phoneNonce)).getInt() & 0xFFFFFFFFL) % 1_000_000L;
        String sas = String.format("%06d", code);
        // The pairing id is the first 16 bytes of a hash over a label and the secret, in URL-safe
        // Base64 without padding: 22 characters.
        String pairingId = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(Arrays.copyOf(sha256("rivet-pairid-v1".getBytes(), secret), 16));

        // The phone must show the same six digits the PC computed.
        Screen.await(() -> Screen.texts(activity).contains(sas));
        assertTrue(Screen.texts(activity).contains("Pair with Desk PC?"));
        Screen.click(activity, "Accept");
        JSONObject ok = pc.await("pair_ok", 15_000);
        assertEquals(pairingId, ok.getString("pairingId"));
        // By the time the phone's pair_ok arrives, the backend holds the pairing under the same
        // id.
        assertEquals(pairingId, backend.pairings.get(0).getString("id"));

        // The PC answers with its own pair_ok. The test then waits for the phone to save the
        // pairing, with the derived secret in standard Base64.
        pc.send("pair_ok", new JSONObject().put("to", phoneId).put("from", PC_ID).put("pairingId", pairingId));
        Screen.await(() -> AppContainer.auth().findPairing(PC_ID) != null);
        PairedPc saved = AppContainer.auth().findPairing(PC_ID);
        assertEquals(pairingId, saved.pairingId);
        assertEquals(Base64.getEncoder().encodeToString(secret), saved.secret);
        Screen.click(activity, "USB");
        java.util.List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Desk PC"));
        // The value that follows the Coordination label must read Connected.
        assertEquals("Connected", texts.get(texts.indexOf("Coordination") + 1));
    }

    @Test
    public void declineOrAFailedRegistrationSendsPairNoAndKeepsNoPairing() throws Exception {
        pc.send("pair_req", pairReq(PC_ID, pcKeys(), nonce(32)));
        assertNotNull(pc.await("pair_resp", 15_000));
        Screen.await(() -> Screen.texts(activity).contains("Decline"));
        Screen.click(activity, "Decline");
        assertNotNull(pc.await("pair_no", 15_000));
        // Decline sends pair_no and closes the prompt.
        assertFalse(Screen.texts(activity).contains("Decline"));

        // The backend refuses a token it did not issue, so registering the accepted pairing fails.
        AppContainer.secure.put("accessToken", "not-issued");
        pc.send("pair_req", pairReq(PC_ID, pcKeys(), nonce(32)));
        assertNotNull(pc.await("pair_resp", 15_000));
        Screen.await(() -> Screen.texts(activity).contains("Accept"));
        Screen.click(activity, "Accept");
        assertNotNull(pc.await("pair_no", 15_000));
        // A failed registration leaves no pairing on either side. The Relay screen shows the error
        // with its HTTP status.
        assertTrue(AppContainer.auth().pairings.getValue().isEmpty());
        assertTrue(backend.pairings.isEmpty());
        Screen.click(activity, "Relay");
        assertTrue(Screen.texts(activity).contains("Couldn't register pairing with your account: HTTP 401"));
    }

    @Test
    public void revokeDeletesThePairingAtTheBackendAndThenOnThePhone() throws Exception {
        // The pairing is first registered at the backend under id pid, then saved on the phone
        // with the same id, so both sides hold it before the revoke.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> AppContainer.auth().registerPairing("pid", PC_ID, "Desk PC", c));
        AppContainer.auth().savePairings(Collections.singletonList(new PairedPc(PC_ID, "Desk PC", "pid", "c2VjcmV0", 1L, 1L)));
        Screen.click(activity, "USB");
        // The backend refuses a token it did not issue: the pairing stays on both sides.
        String token = AppContainer.auth().accessToken();
        AppContainer.secure.put("accessToken", "not-issued");
        Screen.click(activity, "Revoke");
        // With the unissued token the revoke fails with a toast naming the PC and the status, and
        // the phone still lists its one pairing.
        Screen.await(() -> "Couldn't revoke Desk PC: HTTP 401".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppContainer.auth().pairings.getValue().size());

        // With the original token restored, the same Revoke removes the pairing from the backend
        // and from the phone.
        AppContainer.secure.put("accessToken", token);
        Screen.click(activity, "Revoke");
        Screen.await(() -> Screen.texts(activity).contains("No paired PCs"));
        assertTrue(AppContainer.auth().pairings.getValue().isEmpty());
        assertTrue(backend.pairings.isEmpty());
    }

    @Test
    public void aClosedSocketIsReopenedAndSigningOutClearsThePeers() throws Exception {
        RealtimeChannel first = AppContainer.relayManager.session;
        // Closing the hub's sockets drops the phone's channel. The relay manager must replace its
        // session with a new joined one, and the PC must see the phone's presence again.
        backend.realtime.closeSockets();
        Screen.await(() -> AppContainer.relayManager.session != first && AppContainer.relayManager.session.joined);
        assertFalse(first.joined);
        assertTrue(pc.awaitPresence(phoneId, 15_000));

        RealtimeChannel second = AppContainer.relayManager.session;
        // Signing out must clear the session and the known peers and leave the last channel
        // unjoined.
        AppContainer.authClient.currentUser.setValue(null);
        Screen.await(() -> AppContainer.relayManager.session == null && AppContainer.relayManager.getKnownPeers().isEmpty());
        assertFalse(second.joined);
    }

    @Test
    public void malformedPairRequestsGetNoReply() throws Exception {
        // One request has a malformed sender id and the other a 16-byte nonce. Neither may get a
        // pair_resp within three seconds or raise a pairing prompt.
        pc.send("pair_req", pairReq("bad id!", pcKeys(), nonce(32)));
        pc.send("pair_req", pairReq("pc-short-0001", pcKeys(), nonce(16)));
        assertNull(pc.await("pair_resp", 3_000));
        assertNull(AppContainer.relayManager.getPairingRequest().getValue());
    }

    private JSONObject pairReq(String from, KeyPair keys, byte[] nonce) throws Exception {
        // The public key is sent in its X.509 encoding and the nonce as standard Base64, the forms
        // the first test decodes from the phone's reply.
        return new JSONObject().put("to", phoneId).put("from", from).put("name", "Desk PC")
                .put("pub", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
                .put("nonce", Base64.getEncoder().encodeToString(nonce));
    }

    private static KeyPair pcKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // secp256r1 is the P-256 curve used for the ECDH step above.
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private static byte[] nonce(int size) {
        byte[] bytes = new byte[size];
        new java.security.SecureRandom().nextBytes(bytes);
        return bytes;
    }

    // RFC 5869 with SHA-256, one 32-byte block, as the PC computes it.
    private static byte[] hkdf(byte[] ikm, byte[] salt, byte[] info) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // Extract step: HMAC keyed with the salt over the input key gives the pseudorandom key.
        mac.init(new SecretKeySpec(salt, "HmacSHA256"));
        // The same Mac is re-initialised with that pseudorandom key for the expand step.
        mac.init(new SecretKeySpec(mac.doFinal(ikm), "HmacSHA256"));
        // A single expand block, HMAC over info followed by the byte 1, yields the 32 bytes
        // needed, so no further blocks are computed.
        return mac.doFinal(concat(info, new byte[] {1}));
    }

    private static byte[] sha256(byte[]... parts) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(concat(parts));
    }

    private static byte[] concat(byte[]... parts) {
        // The buffer is sized to the total length of all parts, and the parts are copied in
        // argument order; with no parts the result is an empty array.
        ByteBuffer out = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] p : parts) {
            out.put(p);
        }
        return out.array();
    }
}
