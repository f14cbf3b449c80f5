// Stands in for material's ripple StateLayer (animatedAlpha holds its Animatable) and compose's Animatable; animations jump to their target.
package unnamed

import kotlin.coroutines.Continuation

class StateLayer(@JvmField var animatedAlpha: Any?)

class Animatable(@JvmField var value: Float) {
    companion object {
        @JvmStatic
        fun animateTo(animatable: Animatable, target: Float, spec: ya, completion: Continuation<Any?>): Any? {
            animatable.value = target
            return Unit
        }
    }
}
