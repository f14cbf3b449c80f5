// Stands in for androidx-activity: ComponentActivity and enableEdgeToEdge's bar styles.
package unnamed

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager

open class BaseActivity : Activity() {
    @JvmField val lifecycleRegistry = ActivityLifecycle()
    @JvmField val registry = ResultRegistry(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.moveTo(2)
    }

    override fun onDestroy() {
        lifecycleRegistry.moveTo(0)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is read, and super is never called. ComponentActivity
        // instead hands the full permission and result arrays to its activity-result registry,
        // falling back to super when nothing is registered.
        registry.dispatchResult(requestCode, grantResults.isNotEmpty() && grantResults[0] == 0)
    }
}

// Kind 25: whether the resources are in night mode.
class IndexedFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(resources: Any?): Any? =
        (resources as Resources).configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

class BarStyle(@JvmField val lightScrim: Int, @JvmField val darkScrim: Int, @JvmField val detectDarkMode: (Any?) -> Any?)

object SystemBarConstants {
    @JvmField val lightScrim = Color.argb(0xe6, 0xff, 0xff, 0xff)
    @JvmField val darkScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b)
}

object LayoutParamsDefaults {
    @JvmField val defaultParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

// Draws the content behind transparent or scrimmed system bars.
open class EdgeToEdgeBase {
    @Suppress("DEPRECATION")
    open fun applyBars(statusBarStyle: BarStyle, navigationBarStyle: BarStyle, window: Window, view: View,
                       statusBarIsDark: Boolean, navigationBarIsDark: Boolean) {
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            (if (statusBarIsDark) 0 else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) or
            (if (navigationBarIsDark) 0 else View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        window.statusBarColor = if (statusBarIsDark) statusBarStyle.darkScrim else statusBarStyle.lightScrim
        window.navigationBarColor = if (navigationBarIsDark) navigationBarStyle.darkScrim else navigationBarStyle.lightScrim
    }

    open fun adjustCutoutMode(window: Window) {}
}

open class EdgeToEdgeApi28 : EdgeToEdgeBase() {
    override fun adjustCutoutMode(window: Window) {
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}

open class EdgeToEdgeApi29 : EdgeToEdgeApi28() {
    override fun applyBars(statusBarStyle: BarStyle, navigationBarStyle: BarStyle, window: Window, view: View,
                           statusBarIsDark: Boolean, navigationBarIsDark: Boolean) {
        super.applyBars(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark)
        window.isStatusBarContrastEnforced = false
        window.isNavigationBarContrastEnforced = false
    }
}

class EdgeToEdgeApi30 : EdgeToEdgeApi29() {
    override fun applyBars(statusBarStyle: BarStyle, navigationBarStyle: BarStyle, window: Window, view: View,
                           statusBarIsDark: Boolean, navigationBarIsDark: Boolean) {
        super.applyBars(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark)
        window.setDecorFitsSystemWindows(false)
        val light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        val lightNav = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        window.insetsController?.setSystemBarsAppearance(
            (if (statusBarIsDark) 0 else light) or (if (navigationBarIsDark) 0 else lightNav), light or lightNav)
    }

    override fun adjustCutoutMode(window: Window) {
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }
    }
}
