// Stands in for compose's interaction-collecting node c8: interactionSource is its source, interactions() the source's flow.
package unnamed

import kotlinx.coroutines.flow.Flow

class c8(@JvmField val interactionSource: Source) {
    interface Source {
        fun interactions(): Flow<Any?>
    }
}
