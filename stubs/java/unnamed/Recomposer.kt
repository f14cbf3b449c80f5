// Stands in for compose's Recomposer (with its currentState), join's predicate j41, and the composition-context view tag (jw1.getCompositionContext).
package unnamed

import android.view.View
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.MutableStateFlow

class Recomposer {
    enum class State { ShutDown, Idle }

    @JvmField
    val currentState = MutableStateFlow<Any?>(State.Idle)
}

// Kind 0: the recomposer has shut down.
class j41(arity: Int, completion: Continuation<Any?>?, @JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(state: Any?, completion: Any?): Any? = state == Recomposer.State.ShutDown
}

object jw1 {
    @JvmStatic
    fun getCompositionContext(view: View): Any? = view.getTag(com.lanvivex.rivet.android.R.id.androidx_compose_ui_view_composition_context)
}
