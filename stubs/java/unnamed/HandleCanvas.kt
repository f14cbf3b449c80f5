// Stands in for compose-ui-graphics pieces the selection-handle image uses: ImageBitmap, Canvas, CanvasDrawScope, drawRect/drawCircle, packed colours.
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View

// CacheDrawScope: the view drawn, whose layoutDirection is read.
class HandleDrawContext(@JvmField val owner: View)

class BitmapImage(@JvmField val bitmap: Bitmap)

class BitmapCanvas(@JvmField val canvas: Canvas) {
    fun save() {
        canvas.save()
    }

    fun restore() {
        canvas.restore()
    }
}

object ImageOps {
    // config 0 is ARGB_8888, 1 is ALPHA_8.
    fun createImage(width: Int, height: Int, config: Int): BitmapImage =
        BitmapImage(Bitmap.createBitmap(width, height, if (config == 1) Bitmap.Config.ALPHA_8 else Bitmap.Config.ARGB_8888))

    fun canvasOf(image: BitmapImage): BitmapCanvas = BitmapCanvas(Canvas(image.bitmap))
}

class DrawParams {
    @JvmField var density: Any? = null
    @JvmField var layoutDirection = View.LAYOUT_DIRECTION_LTR
    @JvmField var canvas: BitmapCanvas? = null
    @JvmField var size = 0L
}

class OffscreenScope {
    @JvmField val params = DrawParams()

    fun size(): Long = params.size
}

// Colours are packed as in Compose: the ARGB value in the high 32 bits.
object ColorOps {
    fun color(argb: Long): Long = argb shl 32
}

object DrawOps {
    private fun paint(color: Long) = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = (color ushr 32).toInt() }

    private fun x(packed: Long) = java.lang.Float.intBitsToFloat((packed shr 32).toInt())

    private fun y(packed: Long) = java.lang.Float.intBitsToFloat(packed.toInt())

    // Bit 6 of mask clear means the caller gave a blend mode: the only one passed is Clear.
    fun drawRect(scope: OffscreenScope, color: Long, size: Long, mask: Int) {
        val paint = paint(color)
        if ((mask and 64) == 0) {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        scope.params.canvas!!.canvas.drawRect(0f, 0f, x(size), y(size), paint)
    }

    fun drawCircle(scope: OffscreenScope, color: Long, radius: Float, center: Long, style: Any?, mask: Int) {
        scope.params.canvas!!.canvas.drawCircle(x(center), y(center), radius, paint(color))
    }
}

// Holds the handle image buffers between draws.
object SharedState {
    @JvmField var handleBitmap: BitmapImage? = null
    @JvmField var handleCanvas: BitmapCanvas? = null
    @JvmField var handleScope: OffscreenScope? = null
}
