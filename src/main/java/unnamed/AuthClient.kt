package unnamed

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.io.IOException
import java.time.Instant
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

// The signed-in user as onboarding reads it (non-null: signed in).
interface Session

data class UserAccount(@JvmField val id: String, @JvmField val displayName: String?) : Session

// A PC paired with this phone; secret is Base64 (NO_WRAP).
data class PairedPc(
    @JvmField val pcId: String, @JvmField val pcName: String, @JvmField val pairingId: String,
    @JvmField val secret: String, @JvmField val createdAt: Long, @JvmField val lastSeen: Long)

typealias PairedDevice = PairedPc

/**
 * The account and this device: session, device id and name, pairings. The client built with a
 * context shares the session and pairings of the one it is given, so both show the same account.
 */
class AuthClient private constructor(private val secure: SecureStorage, context: Context?, shared: AuthClient?) {
    constructor(secure: SecureStorage) : this(secure, null, null)
    constructor(context: Context, secure: SecureStorage, auth: AuthClient) : this(secure, context, auth)

    @JvmField val currentUser: MutableStateFlow<UserAccount?> = shared?.currentUser
        ?: MutableStateFlow(secure.get("userId")?.let { UserAccount(it, secure.get("displayName")) })
    @JvmField val pairings: MutableStateFlow<List<PairedPc>> = shared?.pairings ?: MutableStateFlow(loadPairings())
    @JvmField val deviceId: String = secure.get("deviceId") ?: UUID.randomUUID().toString().also { secure.put("deviceId", it) }
    @JvmField val deviceName: String =
        context?.let { Settings.Global.getString(it.contentResolver, "device_name") } ?: Build.MODEL
    private val http: OkHttpClient by lazy { OkHttpClient() }

    fun accessToken(): String? = secure.get("accessToken")

    fun isSignedIn(): Boolean = currentUser.value != null && accessToken() != null

    private fun loadPairings(): List<PairedPc> {
        val a = JSONArray(secure.get("pairings") ?: "[]")
        return (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            PairedPc(o.getString("pcId"), o.getString("pcName"), o.getString("pairingId"), o.getString("secret"),
                o.getLong("createdAt"), o.getLong("lastSeen"))
        }
    }

    fun savePairings(list: List<PairedPc>) {
        pairings.value = list
        secure.put("pairings", JSONArray(list.map { p ->
            JSONObject().put("pcId", p.pcId).put("pcName", p.pcName).put("pairingId", p.pairingId)
                .put("secret", p.secret).put("createdAt", p.createdAt).put("lastSeen", p.lastSeen)
        }).toString())
    }

    fun findPairing(pcId: String): PairedPc? = pairings.value.firstOrNull { it.pcId == pcId }

    // Records the pairing with the account on the backend; throws when that fails.
    suspend fun registerPairing(pairingId: String, pcId: String, pcName: String) {
        val token = accessToken() ?: throw IOException("Not signed in")
        val body = JSONObject().put("id", pairingId).put("pc_id", pcId).put("pc_name", pcName)
            .put("device_id", deviceId).put("device_name", deviceName).toString()
        val request = Request.Builder().url(AppContainer.backendUrl().trimEnd('/') + "/rest/v1/pairings")
            .header("Authorization", "Bearer $token")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        withContext(Dispatchers.IO) {
            http.newCall(request).execute().use { if (!it.isSuccessful) throw IOException("HTTP ${it.code}") }
        }
    }

    // Deletes the pairing at the backend, then drops it from this phone's list; throws, keeping the list, when that fails.
    suspend fun revokePairing(pc: PairedPc) {
        val token = accessToken() ?: throw IOException("Not signed in")
        val request = Request.Builder().url(AppContainer.backendUrl().trimEnd('/') + "/rest/v1/pairings?id=eq." + Uri.encode(pc.pairingId))
            .header("Authorization", "Bearer $token").delete().build()
        withContext(Dispatchers.IO) {
            http.newCall(request).execute().use { if (!it.isSuccessful) throw IOException("HTTP ${it.code}") }
        }
        savePairings(pairings.value.filter { it.pcId != pc.pcId })
    }

    // Sign-in with e-mail and password; the session becomes the current user.
    suspend fun signIn(email: String, password: String) {
        val o = post("/auth/v1/token?grant_type=password", JSONObject().put("email", email).put("password", password))
        storeSession(o.getString("access_token"), o.optString("refresh_token"), o.getJSONObject("user"))
    }

    // Creates an account; signed in at once when the backend returns a session, else the confirmation mail is on its way.
    suspend fun signUp(email: String, password: String): Boolean {
        val o = post("/auth/v1/signup", JSONObject().put("email", email).put("password", password))
        val token = o.optString("access_token")
        if (token.isEmpty()) return false
        storeSession(token, o.optString("refresh_token"), o.getJSONObject("user"))
        return true
    }

    suspend fun sendPasswordReset(email: String) {
        post("/auth/v1/recover", JSONObject().put("email", email))
    }

    // The backend page that signs in with Google and returns through the sign-in link.
    fun googleSignInUrl(): String = AppContainer.backendUrl().trimEnd('/') + "/auth/v1/authorize?provider=google&redirect_to=" + Uri.encode("rivet://auth")

    private suspend fun post(path: String, body: JSONObject): JSONObject {
        val request = Request.Builder().url(AppContainer.backendUrl().trimEnd('/') + path)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        return withContext(Dispatchers.IO) {
            http.newCall(request).execute().use {
                val text = it.body?.string().orEmpty()
                val o = if (text.startsWith("{")) JSONObject(text) else JSONObject()
                if (!it.isSuccessful) {
                    throw IOException(o.optString("error_description").ifEmpty { o.optString("msg").ifEmpty { "HTTP ${it.code}" } })
                }
                o
            }
        }
    }

    private fun storeSession(token: String, refresh: String, user: JSONObject) {
        // Accounts made with e-mail and password carry no name: the address stands for it.
        val name = user.optJSONObject("user_metadata")?.optString("name")?.takeIf { it.isNotEmpty() } ?: user.optString("email").takeIf { it.isNotEmpty() }
        secure.put("accessToken", token)
        if (refresh.isNotEmpty()) secure.put("refreshToken", refresh)
        secure.put("userId", user.getString("id"))
        name?.let { secure.put("displayName", it) }
        currentUser.value = UserAccount(user.getString("id"), name)
        // On the app's scope: the screen that signed in may leave (and cancel its scope) before the answer.
        AppContainer.scope.launch { checkPremium() }
    }

    // Asks the backend for the account's Premium entitlement and publishes it as AppContainer.billing(); when Premium
    // expires it asks again. The answers belong to the session that asked: after a sign-out or another sign-in they change nothing.
    private suspend fun checkPremium() {
        val token = accessToken()
        val request = Request.Builder().url(AppContainer.backendUrl().trimEnd('/') + "/rest/v1/entitlements")
            .header("Authorization", "Bearer $token").build()
        val premium = try {
            withContext(Dispatchers.IO) {
                http.newCall(request).execute().use {
                    if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                    val o = JSONObject(it.body!!.string())
                    when (o.optString("status")) {
                        "active" -> Premium(o.optString("expires_at").takeIf { e -> e.isNotEmpty() }?.let { e -> Instant.parse(e) })
                        "locked" -> PremiumLocked(o.optString("message"))
                        else -> PremiumRequired(o.optString("message"))
                    }
                }
            }
        } catch (e: IOException) {
            PremiumRequired("Couldn't check Premium: ${e.message}")
        }
        if (accessToken() != token) return
        AppContainer.billing().mutableState.value = premium
        val expiresAt = (premium as? Premium)?.expiresAt ?: return
        // At least a second apart, should the backend still answer active at the expiry.
        delay(max(1000L, expiresAt.toEpochMilli() - System.currentTimeMillis()))
        if (accessToken() == token) checkPremium()
    }

    // At start: a restored session asks for its entitlement; without one the app is signed out.
    fun restoreSession() {
        if (isSignedIn()) AppContainer.scope.launch { checkPremium() } else AppContainer.billing().mutableState.value = SignedOutStatus
    }

    // Ends the session on this phone; the pairings stay.
    fun signOut() {
        for (key in listOf("accessToken", "refreshToken", "userId", "displayName")) secure.put(key, null)
        currentUser.value = null
        AppContainer.billing().mutableState.value = SignedOutStatus
    }

    // Signs in from a sign-in link carrying the session in its fragment (or query); throws on an error link.
    suspend fun handleLink(uri: Uri) {
        val params = Uri.parse("x://link?" + (uri.encodedFragment ?: uri.encodedQuery ?: ""))
        params.getQueryParameter("error_description")?.let { throw IOException(it) }
        val token = params.getQueryParameter("access_token") ?: throw IOException("Sign-in link has no session")
        val request = Request.Builder().url(AppContainer.backendUrl().trimEnd('/') + "/auth/v1/user")
            .header("Authorization", "Bearer $token").build()
        val user = withContext(Dispatchers.IO) {
            http.newCall(request).execute().use {
                if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                JSONObject(it.body!!.string())
            }
        }
        storeSession(token, params.getQueryParameter("refresh_token") ?: "", user)
    }
}
