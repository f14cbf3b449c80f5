// Stands in for compose-ui's PointerInputEventHandler: the suspend block a pointer-input modifier runs on its pointer scope.
package androidx.compose.ui.input.pointer

fun interface PointerInputEventHandler {
    suspend fun invoke(pointerScope: Any?)
}
