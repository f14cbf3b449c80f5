// Stands in for the RIVET backend (auth, REST, realtime websocket) on 127.0.0.1.
package backend;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer extends okhttp3.mockwebserver.Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final RealtimeHub realtime = new RealtimeHub();
    /** Pairings the phone recorded (POST /rest/v1/pairings), with the user_id of the token. */
    public final List<JSONObject> pairings = new ArrayList<>();
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>(); // by e-mail; "password" kept inside
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>(); // token -> e-mail
    private final Map<String, Instant> premium = new ConcurrentHashMap<>(); // e-mail -> expiry, granted by a test only
    private volatile String googleAccount; // the account the Google sign-in page signs in with

    /** Starts the server and points the app's backend URL setting at it. */
    public static BackendServer start(Context context) throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.setDispatcher(backend);
        backend.server.start(InetAddress.getByName("127.0.0.1"), 0);
        context.getSharedPreferences("rivet_settings", 0).edit()
                .putString("backendUrl", backend.server.url("/").toString()).commit();
        return backend;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** An account made elsewhere (e.g. on the PC); returns its user id. */
    public String addAccount(String email, String password, String name) throws JSONException {
        JSONObject user = new JSONObject().put("id", UUID.randomUUID().toString()).put("email", email)
                .put("user_metadata", new JSONObject().put("name", name)).put("password", password);
        accounts.put(email, user);
        return user.getString("id");
    }

    /** An account that signs in with Google: the authorize page signs in with it. */
    public String addGoogleAccount(String email, String name) throws JSONException {
        googleAccount = email;
        return addAccount(email, UUID.randomUUID().toString(), name);
    }

    /** A test's own grant: the account holds Premium until expiresAt. Every other account is unpaid. */
    public void grantPremium(String email, Instant expiresAt) {
        premium.put(email, expiresAt);
    }

    /** A session as the backend issues it (for sign-in links): access_token, refresh_token, user. */
    public JSONObject session(String email) throws JSONException {
        JSONObject user = new JSONObject(accounts.get(email).toString());
        user.remove("password");
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, email);
        return new JSONObject().put("access_token", access).put("token_type", "bearer").put("expires_in", 3600)
                .put("refresh_token", refresh).put("user", user);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            HttpUrl url = request.getRequestUrl();
            String path = url.encodedPath();
            if (path.equals("/realtime/v1/websocket")) {
                return realtime.upgrade(request);
            }
            String text = request.getBody().readUtf8();
            JSONObject body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            String email = body.optString("email");
            JSONObject account = accounts.get(email);
            switch (request.getMethod() + " " + path) {
                case "POST /auth/v1/signup":
                    if (account != null) {
                        return error(422, "msg", "User already registered");
                    }
                    if (body.optString("password").length() < 6) {
                        return error(422, "msg", "Password should be at least 6 characters");
                    }
                    addAccount(email, body.getString("password"), null);
                    return json(200, session(email));
                case "POST /auth/v1/token":
                    if (account == null || !account.getString("password").equals(body.optString("password"))) {
                        return error(400, "error_description", "Invalid login credentials");
                    }
                    return json(200, session(email));
                case "POST /auth/v1/recover":
                    return account == null ? error(404, "msg", "User not found") : json(200, new JSONObject());
                case "GET /auth/v1/authorize":
                    // The provider's page signs in at once and returns to redirect_to with the session in the fragment.
                    String link = "error_description=Unsupported+provider";
                    if ("google".equals(url.queryParameter("provider")) && googleAccount != null) {
                        JSONObject session = session(googleAccount);
                        link = "access_token=" + session.getString("access_token") + "&refresh_token=" + session.getString("refresh_token");
                    }
                    return new MockResponse().setResponseCode(302).setHeader("Location", url.queryParameter("redirect_to") + "#" + link);
                default:
                    break;
            }
            String owner = accessTokens.get(request.getHeader("Authorization") == null ? ""
                    : request.getHeader("Authorization").replace("Bearer ", ""));
            if (owner == null) {
                return error(401, "msg", "Invalid token");
            }
            switch (request.getMethod() + " " + path) {
                case "GET /auth/v1/user":
                    JSONObject user = new JSONObject(accounts.get(owner).toString());
                    user.remove("password");
                    return json(200, user);
                case "POST /rest/v1/pairings":
                    synchronized (pairings) {
                        pairings.add(body.put("user_id", accounts.get(owner).getString("id")));
                    }
                    return json(201, body);
                case "DELETE /rest/v1/pairings":
                    String id = url.queryParameter("id").replaceFirst("^eq\\.", "");
                    synchronized (pairings) {
                        pairings.removeIf(p -> p.optString("id").equals(id) && p.optString("user_id").equals(accounts.get(owner).optString("id")));
                    }
                    return new MockResponse().setResponseCode(204);
                case "GET /rest/v1/entitlements":
                    Instant expiresAt = premium.get(owner);
                    return json(200, expiresAt != null && expiresAt.isAfter(Instant.now())
                            ? new JSONObject().put("status", "active").put("expires_at", expiresAt.toString())
                            : new JSONObject().put("status", "required").put("message", "This account has no RIVET Premium plan."));
                default:
                    return error(404, "msg", "Not found");
            }
        } catch (JSONException e) {
            return error(400, "msg", "Bad request");
        }
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse error(int code, String key, String message) {
        try {
            return json(code, new JSONObject().put(key, message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
