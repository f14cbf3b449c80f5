// Stands in for the Compose runtime's Composer: a slot table of keyed groups, the node tree, restart scopes, state and recomposition from the root.
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

typealias ComposeSession = ComposerImpl

// A remembered value told when it enters the slot table and when it leaves it (effects).
interface RememberObserver {
    fun onRemembered()

    fun onForgotten()
}

class Group(@JvmField val key: Int) {
    @JvmField val slots = ArrayList<Any?>()
    @JvmField var children = ArrayList<Group>()
    @JvmField var node: View? = null
    @JvmField var scope: RestartScope? = null
}

// The scope endRestartGroup returns (RestartScope, also read as ScopeUpdate); its block recomposes the group (Kotlin writes it as updateBlock).
open class ScopeUpdate {
    @JvmField var block: Function2<*, *, *>? = null

    var updateBlock: Function2<*, *, *>?
        get() = block
        set(value) {
            block = value
        }
}

class RestartScope : ScopeUpdate()

// Composer.Empty, the value of a slot not yet written; one object under all its names.
interface EmptyMarker

class EmptySentinel : EmptyMarker

object ComposeSlots {
    @JvmField val EMPTY = EmptySentinel()
}

object ComposerMarkers {
    @JvmField val EMPTY = ComposeSlots.EMPTY
}

object ComposerCompanion {
    @JvmField val empty = ComposeSlots.EMPTY
}

object Composers {
    @JvmField val empty = ComposeSlots.EMPTY
}

object SlotDefaults {
    @JvmField val EMPTY = ComposeSlots.EMPTY
}

object fo {
    @JvmField val a = ComposeSlots.EMPTY
}

// The composer's other names, each a supertype of ComposerImpl declaring what its callers use;
// they form one chain, so a helper taking UiComposer accepts the composer under every name.
interface UiComposer {
    fun consume(key: Any?): Any?

    fun changed(value: Any?): Boolean

    fun rememberedValue(): Any?

    fun updateRememberedValue(value: Any?)
}

interface ComposeContext : UiComposer {
    fun shouldExecute(parametersChanged: Int, flag: Boolean): Boolean

    fun startReplaceGroup(key: Int)

    fun end(isNode: Boolean)

    fun skipToGroupEnd()

    fun shouldRender(parametersChanged: Int, flag: Boolean): Boolean = shouldExecute(parametersChanged, flag)

    fun startGroup(key: Int) = startReplaceGroup(key)

    fun endGroup(isNode: Boolean) = end(isNode)

    fun skipGroup() = skipToGroupEnd()
}

interface TreeComposer : ComposeContext {
    fun changedInstance(value: Any?): Boolean

    fun shouldRun(parametersChanged: Int, flag: Boolean): Boolean = shouldExecute(parametersChanged, flag)
}

// The short names; S mirrors inserting and T compoundKeyHash.
abstract class lo : TreeComposer {
    @JvmField var S = false
    @JvmField var T = 0L

    abstract fun currentCompositionLocalMap(): LocalsMap

    abstract fun startReusableNode()

    abstract fun createNode(factory: NodeConstructor)

    abstract fun useNode()

    fun O(parametersChanged: Int, flag: Boolean): Boolean = shouldExecute(parametersChanged, flag)

    fun l(): LocalsMap = currentCompositionLocalMap()

    fun Z() = startReusableNode()

    fun k(factory: NodeConstructor) = createNode(factory)

    fun j0() = useNode()

    fun j(key: Any?): Any? = consume(key)

    fun p(isNode: Boolean) = end(isNode)

    fun W(key: Int) = startReplaceGroup(key)

    fun R() = skipToGroupEnd()

    fun f(value: Any?): Boolean = changedInstance(value)

    fun h(value: Any?): Boolean = changed(value)

    fun d(value: Int): Boolean = changed(value)

    fun L(): Any? = rememberedValue()

    fun g0(value: Any?) = updateRememberedValue(value)
}

class ComposerImpl(private val context: Context, private val host: ViewGroup) : lo() {
    // One open group: a started child takes the first old child with its key, the new list replaces the old at its end.
    private class Frame(@JvmField val group: Group, @JvmField val parentInserting: Boolean, @JvmField val parentHash: Long) {
        @JvmField val old = ArrayList(group.children)
        @JvmField val fresh = ArrayList<Group>()
        @JvmField var slot = 0
        @JvmField var skipped = false
    }

    private val frames = ArrayList<Frame>()
    private val root = Group(0)
    private val remembered = ArrayList<RememberObserver>()
    private val forgotten = ArrayList<RememberObserver>()
    private val scheduled = AtomicBoolean()
    private val main = Handler(Looper.getMainLooper())
    private var content: Function2<Any?, Any?, Any?>? = null
    private var composing = false
    private var disposed = false

    @JvmField var inserting = false
    @JvmField var compoundKeyHash = 0L
    // The same hash under the name OnboardingScreens reads.
    @JvmField var compositeKeyHash = 0L
    private val locals = LocalsMap(mapOf(LocalView to LocalHolder(host, null), LocalContext to LocalHolder(context, null)))

    val currentNode: View?
        get() = frames[frames.size - 1].group.node

    fun setContent(content: Function2<Any?, Any?, Any?>) {
        this.content = content
        disposed = false
        recompose()
    }

    // Runs the content from the root; called again whenever a state read here is written.
    fun recompose() {
        val block = content
        if (block == null || composing || disposed) {
            return
        }
        composing = true
        val previous = current
        current = this
        try {
            frames.clear()
            frames.add(Frame(root, false, 0L))
            setPosition(false, 0L)
            block.invoke(this, 0)
            closeGroup()
            sync(host, root.children)
        } finally {
            current = previous
            composing = false
        }
        for (o in forgotten) {
            o.onForgotten()
        }
        forgotten.clear()
        val entered = ArrayList(remembered)
        remembered.clear()
        for (o in entered) {
            o.onRemembered()
        }
    }

    fun schedule() {
        if (scheduled.compareAndSet(false, true)) {
            main.post {
                scheduled.set(false)
                recompose()
            }
        }
    }

    fun dispose() {
        disposed = true
        for (g in root.children) {
            forgetGroup(g)
        }
        root.children = ArrayList()
        for (o in forgotten) {
            o.onForgotten()
        }
        forgotten.clear()
        host.removeAllViews()
    }

    private fun setPosition(inserting: Boolean, hash: Long) {
        this.inserting = inserting
        S = inserting
        compoundKeyHash = hash
        compositeKeyHash = hash
        T = hash
    }

    private fun openGroup(key: Int): Group {
        val parent = frames[frames.size - 1]
        var group: Group? = null
        if (!inserting) {
            val i = parent.old.indexOfFirst { it.key == key }
            if (i >= 0) {
                group = parent.old.removeAt(i)
            }
        }
        val fresh = group == null
        if (group == null) {
            group = Group(key)
        }
        parent.fresh.add(group)
        frames.add(Frame(group, inserting, compoundKeyHash))
        setPosition(inserting || fresh, ((compoundKeyHash.toInt() shl 3 or (compoundKeyHash.toInt() ushr 29)) xor key).toLong())
        return group
    }

    private fun closeGroup() {
        val frame = frames.removeAt(frames.size - 1)
        val group = frame.group
        if (!frame.skipped) {
            while (group.slots.size > frame.slot) {
                forget(group.slots.removeAt(group.slots.size - 1))
            }
            for (old in frame.old) {
                forgetGroup(old)
            }
            group.children = frame.fresh
        }
        setPosition(frame.parentInserting, frame.parentHash)
    }

    private fun forget(value: Any?) {
        if (value is RememberObserver) {
            forgotten.add(value)
        }
    }

    private fun forgetGroup(group: Group) {
        for (value in group.slots) {
            forget(value)
        }
        for (child in group.children) {
            forgetGroup(child)
        }
    }

    fun startRestartGroup(key: Int) {
        val group = openGroup(key)
        if (group.scope == null) {
            group.scope = RestartScope()
        }
    }

    fun endRestartGroup(): RestartScope? {
        val scope = frames[frames.size - 1].group.scope
        closeGroup()
        return scope
    }

    override fun startReplaceGroup(key: Int) {
        openGroup(key)
    }

    fun startDefaults() {
        openGroup(-127)
    }

    fun endDefaults() {
        closeGroup()
    }

    fun defaultsInvalid(): Boolean = false

    override fun end(isNode: Boolean) {
        closeGroup()
    }

    // Every group runs again on recomposition (no skipping), so results never go stale.
    override fun shouldExecute(parametersChanged: Int, flag: Boolean): Boolean = true

    override fun skipToGroupEnd() {
        frames[frames.size - 1].skipped = true
    }

    override fun rememberedValue(): Any? {
        val frame = frames[frames.size - 1]
        val slots = frame.group.slots
        if (frame.slot == slots.size) {
            slots.add(ComposeSlots.EMPTY)
        }
        return slots[frame.slot++]
    }

    override fun updateRememberedValue(value: Any?) {
        val frame = frames[frames.size - 1]
        val old = frame.group.slots[frame.slot - 1]
        if (old !== value) {
            forget(old)
            if (value is RememberObserver) {
                remembered.add(value)
            }
        }
        frame.group.slots[frame.slot - 1] = value
    }

    override fun changed(value: Any?): Boolean {
        if (rememberedValue() == value) {
            return false
        }
        updateRememberedValue(value)
        return true
    }

    override fun changedInstance(value: Any?): Boolean {
        if (rememberedValue() === value) {
            return false
        }
        updateRememberedValue(value)
        return true
    }

    fun changedInt(value: Int): Boolean = changed(value)

    fun changedBoolean(value: Boolean): Boolean = changed(value)

    override fun startReusableNode() {
        openGroup(125)
    }

    override fun createNode(factory: NodeConstructor) {
        frames[frames.size - 1].group.node = factory.create(context)
    }

    // The node stays in its group between compositions.
    override fun useNode() {}

    fun currentLocals(): LocalsMap = locals

    override fun currentCompositionLocalMap(): LocalsMap = locals

    override fun consume(key: Any?): Any? = (locals.get(key as LocalKey) ?: key.defaultHolder()).readValue(locals)

    // Puts the nodes of each node group, in order, into the view of the nearest node above it.
    private fun sync(parent: ViewGroup, groups: List<Group>) {
        val nodes = ArrayList<Group>()
        collectNodes(groups, nodes)
        var same = parent.childCount == nodes.size
        for (i in nodes.indices) {
            if (same && parent.getChildAt(i) !== nodes[i].node) {
                same = false
            }
        }
        if (!same) {
            parent.removeAllViews()
            for (g in nodes) {
                val view = g.node!!
                (view.parent as? ViewGroup)?.removeView(view)
                parent.addView(view)
            }
        }
        for (g in nodes) {
            val view = g.node
            if (view is LayoutView) {
                sync(view, g.children)
            }
        }
    }

    private fun collectNodes(groups: List<Group>, out: MutableList<Group>) {
        for (g in groups) {
            if (g.node != null) out.add(g) else collectNodes(g.children, out)
        }
    }

    companion object {
        // The composer running on the main thread; states read while it runs remember it.
        @JvmField var current: ComposerImpl? = null
    }
}

// A composable lambda: a restart group around its block, called with (composer, changed).
class ComposableContent(@JvmField val key: Int, @JvmField val tracked: Boolean, @JvmField var block: Any?) :
    Function2<Any?, Any?, Any?>, `in` {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val session = composer as ComposerImpl
        session.startRestartGroup(key)
        // Card and column content takes a scope receiver first (Function3); the scope is not used.
        val b = block
        if (b is Function2<*, *, *>) (b as Function2<Any?, Any?, Any?>).invoke(session, changed) else (b as Function3<Any?, Any?, Any?, Any?>).invoke(null, session, changed)
        session.endRestartGroup()?.block = this
        return Unit
    }
}

// State and MutableState under the screens' names; StateCell is the one implementation.
interface State {
    val value: Any?
}

interface StateValue : State

interface wh1 : State

interface ValueHolder : State

interface MutableState : State {
    override var value: Any?
}

interface lp0 : MutableState, wh1

interface MutableValueHolder : MutableState, ValueHolder

interface ObservedState : lp0, StateValue, MutableValueHolder

// MutableState: a write of a new value recomposes every composition that read it.
class StateCell(initial: Any?) : ObservedState, MutableIntState {
    private val readers: MutableSet<ComposerImpl> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    @Volatile private var stored = initial

    override var value: Any?
        get() {
            ComposerImpl.current?.let { readers.add(it) }
            return stored
        }
        set(value) {
            if (stored == value) {
                return
            }
            stored = value
            val toRun = synchronized(readers) { ArrayList(readers) }
            for (c in toRun) {
                c.schedule()
            }
        }

    override var intValue: Int
        get() = value as Int
        set(v) {
            value = v
        }
}

object StateFactory {
    @JvmStatic
    fun mutableState(initial: Any?): StateCell = StateCell(initial)

    @JvmStatic
    fun mutable(initial: Any?): StateCell = mutableState(initial)

    @JvmStatic
    fun rememberUpdated(value: Any?, composer: UiComposer): StateCell = ListHelpers.rememberUpdated(value, composer as ComposerImpl) as StateCell

    // derivedStateOf: computed on each read, so the states it reads recompose their readers.
    @JvmStatic
    fun derived(calculation: Function0<*>): ValueHolder = DerivedState(calculation)
}

class DerivedState(private val calculation: Function0<*>) : ValueHolder {
    override val value: Any?
        get() = calculation.invoke()
}
