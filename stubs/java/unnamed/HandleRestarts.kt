// Stands in for compose-foundation's selection-handle composable lambdas: the restart blocks and the popup content.
package unnamed

// Restart blocks call their composable again with the caller's changed bits plus the force bit.
class HandlePopupRestart(
    private val offset: OffsetSource,
    private val alignment: AlignmentSpec,
    private val content: ComposableContent,
    private val changed: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, ignored: Any?): Any? {
        AnchoredHandlePopup(offset, alignment, content, session as ComposeSession, changed or 1)
        return Unit
    }
}

class HandleRestart(
    private val offset: OffsetSource,
    private val isStart: Boolean,
    private val direction: TextDir,
    private val handlesCrossed: Boolean,
    private val size: Long,
    private val minTouchSize: Float,
    private val modifier: Modifier,
    private val changed: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, ignored: Any?): Any? {
        TextHandle(offset, isStart, direction, handlesCrossed, size, minTouchSize, modifier, session as ComposeSession, changed or 1)
        return Unit
    }
}

class HandleMarkerRestart(
    private val modifier: Modifier,
    private val visibility: Function0<*>,
    private val isStart: Boolean,
    private val changed: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, ignored: Any?): Any? {
        HandleDot(modifier, visibility, isStart, session as ComposeSession, changed or 1)
        return Unit
    }
}

// The popup's content: the handle dot, always visible here (the offset source gives no position).
class HandleContent(
    private val viewConfig: ViewConfig,
    private val size: Long,
    private val isLeft: Boolean,
    private val modifier: Modifier,
    private val offset: OffsetSource,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, changed: Any?): Any? {
        HandleDot(modifier, { true }, isLeft, session as ComposeSession, 0)
        return Unit
    }
}
