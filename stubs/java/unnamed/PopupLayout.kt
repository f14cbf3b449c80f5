// Stands in for compose-ui's PopupLayout: the anchoring compose view, its last screen location, its composition and window manager.
package unnamed

import android.content.Context
import android.view.View
import android.view.WindowManager

class PopupLayout(context: Context, @JvmField val composeView: View) : View(context) {
    @JvmField
    val locationOnScreen = IntArray(2)

    // The popup's composition and the window manager that shows it (DispatchTask kind 3 disposes both).
    @JvmField
    var composition: CompositionHandle? = null

    @JvmField
    val windowManager: WindowManager = context.getSystemService(WindowManager::class.java)!!

    // Updates the popup position: lays it out again against the anchor's new location.
    fun updatePosition() {
        requestLayout()
    }
}
