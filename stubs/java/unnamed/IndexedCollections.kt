// Stands in for compose's sorted-key store, MutableVector and lazy IntervalList.Interval as StatusHelpers reads them.
package unnamed

// keys holds at least items.size ascending keys.
class IndexedStore(@JvmField val keys: IntArray, @JvmField val items: List<Any?>)

class ItemVector(@JvmField val content: Array<Any?>, @JvmField val size: Int)

class IntervalItem(@JvmField val start: Int)
