package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// A settings control's change handler, by kind: 15 mobile-data budget (MB), 16 phone buffer (MB), 17 cellular only,
// 18 parallel connections, 19 keep CPU awake, 20 relay notification updates. The new value goes to the settings
// state and to prefs "rivet_settings" under the AppSettings name.
class ReflectiveGetter(private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val store = AppContainer.settings()
        val s = store.current()
        val edit = AppContainer.app.getSharedPreferences("rivet_settings", 0).edit()
        store.mutableState.value = when (kind) {
            15 -> s.copy(dataBudgetMb = value as Int).also { edit.putInt("dataBudgetMb", value) }
            16 -> s.copy(spoolBudgetMb = value as Int).also { edit.putInt("spoolBudgetMb", value) }
            17 -> s.copy(cellularOnly = value as Boolean).also {
                edit.putBoolean("cellularOnly", value)
                // A running relay's network request takes the new rule at once.
                if (AppContainer.relayManager().state.value.enabled) AppContainer.mobileWake().start(value)
            }
            18 -> s.copy(maxConnections = value as Int).also { edit.putInt("maxConnections", value) }
            19 -> s.copy(keepAwake = value as Boolean).also { edit.putBoolean("keepAwake", value) }
            else -> s.copy(notifications = value as Boolean).also { edit.putBoolean("notifications", value) }
        }
        edit.apply()
    }
}

// A paired PC's row action; kind 5 revokes the pairing: deleted at the backend, then the PC and its secret leave this
// phone's trusted list. When the backend refuses, the list stays and a notice says why.
class ScopedCallback(private val kind: Int, private val scope: CoroutineScope, private val pc: PairedPc) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            try {
                AppContainer.auth().revokePairing(pc)
            } catch (e: IOException) {
                Notices.show("Couldn't revoke ${pc.pcName}: ${e.message}")
            }
        }
    }
}

// "Battery optimisation": opens the system list where RIVET can be set to run unrestricted. Kind 13, "Continue with
// Google": opens the backend's Google sign-in page, which returns through the sign-in link (MainActivity); failures go to error.
class ContextAction(private val kind: Int, private val context: Context, private val error: MutableState?) : Function0<Unit> {
    constructor(column: Any?, context: Context) : this(0, context, null)

    override fun invoke() {
        if (kind == 13) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppContainer.auth().googleSignInUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                error!!.value = "No browser found to continue with Google."
            }
            return
        }
        val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
