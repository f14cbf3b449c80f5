// Stands in for compose-ui's PopupLayout (r11): the anchoring compose view p and its last screen location F.
package unnamed

import android.content.Context
import android.view.View

class r11(context: Context, @JvmField val p: View) : View(context) {
    @JvmField
    val F = IntArray(2)

    // Updates the popup position: lays it out again against the anchor's new location.
    fun k() {
        requestLayout()
    }
}
