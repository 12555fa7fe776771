package app.glide.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.os.Build
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

interface BitmapTransformHelper {

    fun getAlphaSafeConfig(bitmap: Bitmap): Bitmap.Config =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.config == Bitmap.Config.RGBA_F16) {
            Bitmap.Config.RGBA_F16
        } else {
            Bitmap.Config.ARGB_8888
        }

    // Returns the source itself when its config already keeps alpha, else a pooled ARGB copy
    fun getAlphaSafeBitmap(pool: BitmapPool, bitmap: Bitmap): Bitmap {
        val config = getAlphaSafeConfig(bitmap)
        if (config == bitmap.config) {
            return bitmap
        }
        val copy = pool.get(bitmap.width, bitmap.height, config)
        val canvas = Canvas(copy)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        clear(canvas)
        return copy
    }

    fun getDefaultPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)

    fun getShaderPaint(bitmap: Bitmap): Paint = getDefaultPaint().apply {
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    fun getMatrix(width: Int, height: Int, srcWidth: Int, srcHeight: Int): Matrix = Matrix().apply {
        setScale(width.toFloat() / srcWidth, height.toFloat() / srcHeight)
    }

    fun clear(canvas: Canvas) {
        canvas.setBitmap(null)
    }
}
