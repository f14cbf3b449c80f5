// Stands in for the Compose runtime's CompositionLocals (key, value holder, map, provided value) and the locals the screens read (typography, view configuration).
package unnamed

class LocalHolder(private val value: Any?, private val factory: Function0<Any?>?) {
    fun readValue(map: LocalsMap): Any? = if (factory != null) factory.invoke() else value
}

class LocalKey(private val defaultFactory: Function0<Any?>) : CompositionLocal, CompositionLocalKey {
    fun defaultHolder(): LocalHolder = LocalHolder(null, defaultFactory)

    fun updatedHolder(provided: ProvidedLocal, previous: LocalHolder?): LocalHolder = LocalHolder(provided.value, null)
}

class ProvidedLocal(@JvmField val local: LocalKey, @JvmField val value: Any?, @JvmField val canOverride: Boolean)

// CompositionLocalMap under the screens' names.
interface CompositionLocalMap

interface gz0

class LocalsMap(internal val entries: Map<LocalKey, LocalHolder>) : CompositionLocalMap, gz0 {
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
class TextStyle(@JvmField val fontSize: Float, @JvmField val bold: Boolean, @JvmField val color: Long) : so1, TypeStyle, TextStyleSpec

// Material Typography as the screens read it (AppTypography in OnboardingScreens); TypeScale adds the title style.
open class AppTypography(title: TextStyle, @JvmField val caption: TextStyle) : Typography(title, caption) {
    @JvmField val body = TextStyle(14f, false, 0L)
    @JvmField val headline = TextStyle(24f, true, 0L)
    @JvmField val display = TextStyle(28f, true, 0L)
}

class TypeScale(@JvmField val title: TextStyle, caption: TextStyle) : AppTypography(title, caption)

object TypographyLocal {
    @JvmField val LOCAL = LocalKey { TypeScale(TextStyle(22f, true, 0L), TextStyle(12f, false, 0L)) }
}

class ViewConfig

object UiLocals {
    @JvmField val viewConfig = LocalKey { ViewConfig() }
    @JvmField val darkMode = LocalKey { false }
}
