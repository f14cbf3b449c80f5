/*
 * Measures and places a square child whose size and horizontal offset follow animations toward
 * targets picked from the pressed and checked flags. Each measure pass works out both targets and
 * starts an animation job for any target that differs from the running animation's target. It then
 * lays the child out at the current animated size and offset. The first size and offset it
 * computes are kept as initial values.
 */
package unnamed;

public final class AnimatedOffsetModifier extends NodeBase implements MeasuringNode {
    public InteractionSource source;
    public boolean checked;
    public ShapeSpec shape;
    public boolean pressed;
    public AnimatedValue offsetAnim;
    public AnimatedValue sizeAnim;
    public float initialOffset;
    public float initialSize;

    @Override
    public final void onAttach() {
        // Starts a job in the node's scope on attach, and the job receives this node.
        CoroutineLauncher.launch(nodeScope(), null, new NodeJob(this, null, 11), 3);
    }

    @Override
    public final MeasureOutcome measure(MeasureContext scope, MeasurableChild child, long constraints) {
        float pressedInset = SwitchTokens.pressedPadding;
        // 1 only when the child reports a nonzero intrinsic width for the height bound and a
        // nonzero intrinsic height for the width bound.
        int hasSize = child.widthForHeight(ConstraintBits.heightBound(constraints)) != 0 && child.heightForWidth(ConstraintBits.widthBound(constraints)) != 0 ? 1 : 0;
        // Pressed takes priority; otherwise an unchecked child with no intrinsic size gets the
        // unchecked size, and every other case gets the regular size.
        float size = scope.toPx(this.pressed ? SwitchTokens.pressedSize : hasSize == 0 && !checked ? ThumbDims.uncheckedSize : ThumbDims.size);
        AnimatedValue sizeAnim = this.sizeAnim;
        // Until a size animation exists the target size is used directly, truncated to whole
        // pixels.
        int sizePx = (int) (sizeAnim != null ? ((Number) sizeAnim.value()).floatValue() : size);
        if (((sizePx >= 0 ? 1 : 0) & (sizePx >= 0 ? 1 : 0)) == 0) {
            LayoutChecks.illegalArgument("width and height must be >= 0");
        }
        // Forces the child into a square of sizePx on both axes.
        PlacedChild placed = child.measure(ConstraintFactory.exact(sizePx, sizePx, sizePx, sizePx));
        // Unpressed, unchecked offset is half the room the thumb leaves in the track height; a 32
        // dp track with a 24 dp thumb gives 4 dp.
        float offset = scope.toPx((ThumbDims.trackHeight - scope.toDp(size)) / 2.0F);
        // Resting offset when checked is the track width minus the thumb size minus the track
        // padding.
        float checkedOffset = scope.toPx(ThumbDims.trackWidth - ThumbDims.size - ThumbDims.trackPadding);
        boolean pressed = this.pressed;
        // When pressed, the thumb sits the pressed inset in from whichever end the checked flag
        // selects.
        if (pressed && checked) {
            offset = checkedOffset - scope.toPx(pressedInset);
        } else if (pressed && !checked) {
            offset = scope.toPx(pressedInset);
        } else if (checked) {
            offset = checkedOffset;
        }
        AnimatedValue currentSizeAnim = this.sizeAnim;
        Float sizeTarget;
        if (currentSizeAnim != null) {
            sizeTarget = (Float) currentSizeAnim.targetState.getValue();
        } else {
            sizeTarget = null;
        }
        // restart the size animation when its target changed
        if (sizeTarget == null || sizeTarget.floatValue() != size) {
            CoroutineLauncher.launch(nodeScope(), null, new AnimateJob(this, size, null, 0), 3);
        }
        AnimatedValue offsetAnim = this.offsetAnim;
        Float offsetTarget;
        if (offsetAnim != null) {
            offsetTarget = (Float) offsetAnim.targetState.getValue();
        } else {
            offsetTarget = null;
        }
        // restart the offset animation when its target changed
        if (offsetTarget == null || offsetTarget.floatValue() != offset) {
            CoroutineLauncher.launch(nodeScope(), null, new AnimateJob(this, offset, null, 1), 3);
        }
        // Records the first size and offset only while both fields are NaN, so later passes leave
        // them unchanged.
        if (Float.isNaN(this.initialSize) && Float.isNaN(initialOffset)) {
            this.initialSize = size;
            initialOffset = offset;
        }
        PlaceAction placeAction = new PlaceAction(placed, this, offset);
        return scope.layout(sizePx, sizePx, EmptyLines.NONE, placeAction);
    }

    @Override
    public final boolean shouldAutoInvalidate() {
        return false;
    }
}
