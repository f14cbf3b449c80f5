package unnamed

import android.os.Handler
import android.os.Looper
import android.widget.Toast

// Short messages to the user: a Toast, shown on the main thread.
object Notices {
    @JvmStatic
    fun show(text: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(AppContainer.app, text, Toast.LENGTH_SHORT).show() }
    }
}
