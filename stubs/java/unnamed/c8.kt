// Stands in for compose's interaction-collecting node c8: s is its interaction source, a() its interactions.
package unnamed

import kotlinx.coroutines.flow.Flow

class c8(@JvmField val s: Source) {
    interface Source {
        fun a(): Flow<Any?>
    }
}
