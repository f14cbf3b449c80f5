// Stands in for kotlin's Result.throwOnFailure (of0.x) on a raw result as uj1 passes it, and foundation's Spacer (of0.c).
package unnamed

object of0 {
    @JvmStatic
    fun x(result: Any?) {
        if (result is c71) throw result.exception
    }

    // Spacer.
    @JvmStatic
    fun c(composer: lo, modifier: ln0) = LayoutOps.spacer(composer as ComposerImpl, modifier as Modifier)
}
