// Stands in for compose-ui's ComposeView: a ViewGroup that runs a composition and shows its nodes as Android views.
package unnamed

import android.content.Context

class ComposeHostView(context: Context) : LayoutView(context) {
    private val composer = ComposerImpl(context, this)
    private var content: ComposableContent? = null

    fun setParentCompositionContext(parent: Any?) {}

    fun setContent(content: ComposableContent) {
        this.content = content
        composer.setContent(content)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        content?.let { composer.setContent(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        composer.dispose()
    }
}
