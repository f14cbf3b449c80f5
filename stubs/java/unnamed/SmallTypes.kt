// Stands in for library types the small pieces only name (no members used): compose-ui-text's OffsetMapping and marker/holder types whose roles the code leaves open.
package unnamed

interface OffsetTranslator

interface EmptyContract

interface BaseCallbacks

interface ExtraCallbacks

enum class RefKind

class HolderState
