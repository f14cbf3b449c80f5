// Stands in for the Compose runtime's CompositionLocals (key, value holder, map, provided value) and the locals the screens read (typography, view configuration).
package unnamed

class LocalHolder(private val value: Any?, private val factory: Function0<Any?>?) {
    fun readValue(map: LocalsMap): Any? = if (factory != null) factory.invoke() else value
}

class LocalKey(private val defaultFactory: Function0<Any?>) {
    fun defaultHolder(): LocalHolder = LocalHolder(null, defaultFactory)

    fun updatedHolder(provided: ProvidedLocal, previous: LocalHolder?): LocalHolder = LocalHolder(provided.value, null)
}

class ProvidedLocal(@JvmField val local: LocalKey, @JvmField val value: Any?, @JvmField val canOverride: Boolean)

class LocalsMap(internal val entries: Map<LocalKey, LocalHolder>) {
    fun get(key: LocalKey): LocalHolder? = entries[key]

    fun containsKey(key: LocalKey): Boolean = entries.containsKey(key)

    companion object {
        @JvmField val EMPTY = LocalsMap(emptyMap())
    }
}

class LocalsBuilder(map: LocalsMap) {
    private val entries = HashMap<LocalKey, LocalHolder>()

    init {
        entries.putAll(map.entries)
    }

    fun put(key: LocalKey, holder: LocalHolder) {
        entries[key] = holder
    }

    fun build(): LocalsMap = LocalsMap(HashMap(entries))
}

// A text style: size in sp (NaN: inherit), bold, colour packed as in Compose (0: inherit).
class TextStyle(@JvmField val fontSize: Float, @JvmField val bold: Boolean, @JvmField val color: Long)

// Material Typography as the screens read it.
class TypeScale(@JvmField val title: TextStyle, @JvmField val caption: TextStyle)

object TypographyLocal {
    @JvmField val LOCAL = LocalKey { TypeScale(TextStyle(22f, true, 0L), TextStyle(12f, false, 0L)) }
}

class ViewConfig

object UiLocals {
    @JvmField val viewConfig = LocalKey { ViewConfig() }
}
