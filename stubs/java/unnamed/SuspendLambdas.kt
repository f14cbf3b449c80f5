// Stand in for compose's merged suspend lambdas kp, qs and q8 that SuspendBlock builds.
package unnamed

import kotlin.coroutines.Continuation

// A job launched beside a receive; its body was not kept, so it ends at once.
class kp(@JvmField val kind: Int, completion: Continuation<Any?>?) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, completion: Any?): Any? = Unit
}

// runInterruptible's body: runs the blocking block and returns its value.
class qs(@JvmField val block: q8, completion: Continuation<Any?>?, @JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, completion: Any?): Any? = block.invoke()
}

// A text-classification call; its body was not kept, so it yields no result.
class q8(@JvmField val kind: Int, @JvmField val text: String, @JvmField val source: vl0) : Function0<Any?> {
    override fun invoke(): Any? = null
}
