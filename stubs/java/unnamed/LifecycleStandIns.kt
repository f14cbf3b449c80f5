// Stands in for androidx-lifecycle/savedstate: the activity's lifecycle, its coroutine scope and the view-tree owner lookups.
package unnamed

import android.view.View
import com.lanvivex.rivet.android.R
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

// States in order: 0 destroyed, 1 initialized, 2 created.
class ActivityLifecycle {
    @JvmField val scopeHolder = AtomicReference<LifecycleScope?>()
    @Volatile @JvmField var state = 1
    private val scopes = java.util.concurrent.CopyOnWriteArrayList<LifecycleScope>()

    fun moveTo(state: Int) {
        this.state = state
        if (state == 0) scopes.forEach { it.cancel() }
    }

    // A scope registered after destruction is cancelled at once.
    fun register(scope: LifecycleScope) {
        if (state >= 1) scopes.add(scope) else scope.cancel()
    }
}

// A coroutine scope that is cancelled when its lifecycle is destroyed.
class LifecycleScope(@JvmField val lifecycle: ActivityLifecycle, context: ScopeContext) : CoroutineScope {
    override val coroutineContext: CoroutineContext = context.context
}

// Kind 2: registers the scope with its lifecycle.
class ScopeBlock(private val scope: LifecycleScope, completion: Continuation<*>?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p: CoroutineScope) = scope.lifecycle.register(scope)
}

object LifecycleSupport {
    @JvmStatic
    fun supervisorJob(): SupervisorJobHandle = SupervisorJobHandle(SupervisorJob())

    @JvmStatic
    fun findLifecycleOwner(view: View): Any? = findTag(view, R.id.view_tree_lifecycle_owner)

    // The owner set on the view or the nearest ancestor.
    @JvmStatic
    fun findTag(view: View, id: Int): Any? {
        var v: View? = view
        while (v != null) {
            v.getTag(id)?.let { return it }
            v = v.parent as? View
        }
        return null
    }
}

object ViewModelOwners {
    @JvmStatic
    fun findViewModelStoreOwner(view: View): Any? = LifecycleSupport.findTag(view, R.id.view_tree_view_model_store_owner)
}

object SavedStateOwners {
    @JvmStatic
    fun findSavedStateRegistryOwner(view: View): Any? =
        LifecycleSupport.findTag(view, R.id.view_tree_saved_state_registry_owner)
}
