// Stands in for compose-ui semantics: SemanticsNode, its configuration and the property keys StatusHelpers reads.
package unnamed

class SemConfig {
    @JvmField val props = HashMap<String, Any?>()
    @JvmField var mergesDescendants = false
}

// This stand-in keeps no child nodes, so every node is an unmerged leaf and its merged config is its own.
class SemNode(
    @JvmField val outerNode: Any?,
    @JvmField val mergingEnabled: Boolean,
    @JvmField val layoutNode: Any?,
    @JvmField val unmergedConfig: SemConfig,
) {
    fun config(): SemConfig = unmergedConfig

    fun isUnmergedLeaf(): Boolean = true
}

object SemProps {
    const val stateDescription = "StateDescription"
    const val toggleState = "ToggleableState"
    const val role = "Role"
    const val selected = "Selected"
    const val progressRange = "ProgressBarRangeInfo"
    const val editableText = "EditableText"
    const val contentDescription = "ContentDescription"
    const val text = "Text"
    const val disabled = "Disabled"
    const val invisibleToUser = "InvisibleToUser"
}

enum class ToggleState { On, Off, Indeterminate }

// Values as in Compose's Role order: 2 is Switch, 4 is Tab.
class RoleValue(@JvmField val value: Int)

// Compose's ProgressBarRangeInfo: the current value within its range.
class ProgressRange(@JvmField val current: Float = 0f, @JvmField val range: ClosedFloatingPointRange<Float> = 0f..0f) {
    companion object {
        @JvmField val INDETERMINATE = ProgressRange()
    }
}

class RichText(@JvmField val text: String) : CharSequence by text {
    override fun toString() = text
}

// Compose's isHidden: the node is marked invisible to the user.
fun SupportOps.isHidden(node: SemNode): Boolean = node.config().props.contains(SemProps.invisibleToUser)
