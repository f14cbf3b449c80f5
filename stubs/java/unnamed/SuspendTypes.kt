// Stand in for compose types SuspendBlock only casts to or passes along (scopes, sources, specs, events), with the members it calls.
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow

interface nb0
interface ug1
interface sn0
interface q21
interface jn1
interface yt
interface fg
interface rd
interface vl0
interface ob0
interface li0
interface l11
interface ya
interface ao0

interface u6 {
    fun i(): Any?
}

interface sc0 {
    fun a(): Flow<Any?>
}

interface g21 {
    fun d(completion: Continuation<Any?>): Any?
}

// Density: z converts dp to px.
interface yu {
    fun z(dp: Float): Float
}

// ScrollingLogic: f runs a scroll block with the given priority.
interface lb1 {
    fun f(priority: op0, block: Function2<Any?, Any?, Any?>, completion: Continuation<Any?>): Any?
}

// MutatePriority.
enum class op0 { UserInput }
