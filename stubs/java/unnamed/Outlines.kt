// Stands in for kotlin's string-template and when-exhaustiveness intrinsics and compose's inlined "set key hash" node update, as the transfer screens call them.
package unnamed

object Outlines {
    @JvmStatic
    fun applyKeyHash(hash: Int, composer: lo, setter: pa, composer2: lo, updater: b4) =
        NodeHelpers.setKeyHash(hash, composer as ComposerImpl, setter, composer2 as ComposerImpl, NodeOps.applyUpdates)

    @JvmStatic
    fun appendTail(sb: StringBuilder, a: String, b: String): String = ComposeSetters.append(sb, a, b)

    @JvmStatic
    fun withNumber(prefix: String, n: Int): String = prefix + n
}

object WhenErrors {
    @JvmStatic
    fun noBranchMatched(): Nothing = Check.noWhenBranch()
}
