/*
 * Draws a text label with wedges cut from its edges at a fixed slant, giving a tag shape.
 * onMeasure sets the bitmap size and cut depth, then onDraw snapshots the label into an offscreen
 * bitmap, erases the wedges built by buildPath with a DST_OUT paint, and paints the result onto
 * the canvas. The type field picks the wedge layout and is read only at draw time.
 */
package com.quaralia.app.widget.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.quaralia.app.R
import unnamed.AppContext
import androidx.core.content.ContextCompat as ColorCompat
import androidx.annotation.Keep
import unnamed.MessageTagBinding
import unnamed.ViewBackgroundUtils
import unnamed.ViewBitmapUtils
import kotlin.math.tan

@Keep
open class MessageTagView : FrameLayout {
    val binding = MessageTagBinding.inflate(LayoutInflater.from(context), this, false)

    /**
     * 8 degrees in radians; the cut depth is the tangent of this times the view height.
     */
    val angle = 8.0 * Math.PI / 180.0
    var triangleHeight = 0.0
    var path: Path? = null
    var paint: Paint? = null
    var imageWidth = 0
    var imageHeight = 0
    /**
     * Selects a case in buildPath; a value outside 1 to 6 builds an empty path, so nothing is cut.
     */
    var type = 6

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Gives the frame a background so its onDraw runs; this calls the superclass directly
        // because the override below does not set the frame's own background.
        super.setBackgroundColor(Color.TRANSPARENT)
        addView(binding.b, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    fun setText(charSequence: CharSequence) {
        binding.b.text = charSequence
    }

    fun setTextColor(color: Int) {
        binding.b.setTextColor(color)
    }

    /**
     * Tints only the label with the fixed message_tag_blue_bg color; the color argument is not
     * read.
     */
    override fun setBackgroundColor(color: Int) {
        ViewBackgroundUtils.setTint(binding.b, ColorCompat.getColor(AppContext.getContext(), R.color.message_tag_blue_bg))
    }

    constructor(context: Context) : this(context, null)

    private fun initPaint() {
        paint = Paint().apply {
            isDither = true
            isAntiAlias = true
            strokeWidth = 5.0f
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    private fun measureSize(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        // AT_MOST caps the size at 200 px; EXACTLY and UNSPECIFIED take the spec size, and an
        // UNSPECIFIED size of 0 uses 200 px, since onDraw allocates a bitmap of this size.
        return if (mode == MeasureSpec.AT_MOST) 200.coerceAtMost(size)
        else if (mode == MeasureSpec.UNSPECIFIED && size == 0) 200 else size
    }

    /**
     * With t as triangleHeight, types 1, 4 and 5 cut one wedge from the bottom or top edge; 2 and
     * 3 cut top and bottom wedges that are t deep at the left or right side and narrow to nothing
     * at the other; 6 uses t horizontally, cutting a left wedge wide at the top and a right wedge
     * wide at the bottom.
     */
    private fun buildPath() {
        path = Path()
        when (type) {
            1 -> {
                path!!.moveTo(0f, imageHeight.toFloat())
                path!!.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path!!.lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
                path!!.lineTo(0f, imageHeight.toFloat())
            }
            2 -> {
                path!!.moveTo(0f, triangleHeight.toFloat())
                path!!.lineTo(imageWidth.toFloat(), 0f)
                path!!.lineTo(0f, 0f)
                path!!.lineTo(0f, imageHeight.toFloat())
                path!!.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path!!.lineTo(0f, (imageHeight - triangleHeight).toFloat())
            }
            3 -> {
                path!!.moveTo(imageWidth.toFloat(), triangleHeight.toFloat())
                path!!.lineTo(0f, 0f)
                path!!.lineTo(imageWidth.toFloat(), 0f)
                path!!.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path!!.lineTo(0f, imageHeight.toFloat())
                path!!.lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
            }
            4 -> {
                path!!.moveTo(0f, 0f)
                path!!.lineTo(imageWidth.toFloat(), 0f)
                path!!.lineTo(imageWidth.toFloat(), triangleHeight.toFloat())
                path!!.lineTo(0f, 0f)
            }
            5 -> {
                path!!.moveTo(0f, 0f)
                path!!.lineTo(imageWidth.toFloat(), 0f)
                path!!.lineTo(0f, triangleHeight.toFloat())
                path!!.lineTo(0f, 0f)
            }
            6 -> {
                path!!.moveTo(0f, imageHeight.toFloat())
                path!!.lineTo(0f, 0f)
                path!!.lineTo(triangleHeight.toFloat(), 0f)
                path!!.lineTo(0f, imageHeight.toFloat())
                path!!.moveTo(imageWidth - triangleHeight.toFloat(), imageHeight.toFloat())
                path!!.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                path!!.lineTo(imageWidth.toFloat(), 0f)
            }
        }
    }

    /**
     * Relies on onMeasure having set imageWidth, imageHeight and triangleHeight; the paint and
     * bitmap are recreated on every draw.
     */
    override fun onDraw(canvas: Canvas) {
        initPaint()
        val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(bitmap)
        //第一步：把文字画上去
        binding.b.visibility = View.VISIBLE
        val textBitmap = ViewBitmapUtils.toBitmap(binding.b)
        binding.b.visibility = View.INVISIBLE
        bitmapCanvas.drawBitmap(textBitmap, 0f, 0f, null)
        //第二步：按路径把切角抠掉
        buildPath()
        // DST_OUT clears the bitmap's pixels wherever the filled path covers them, leaving those
        // wedges transparent.
        paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        bitmapCanvas.drawPath(path!!, paint!!)
        //最后：把所有东西画上去
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        imageWidth = measureSize(widthMeasureSpec)
        imageHeight = measureSize(heightMeasureSpec)
        setMeasuredDimension(imageWidth, imageHeight)
        // For a height of 60 px, tan(8°) ≈ 0.1405 gives a cut depth of about 8.4 px.
        triangleHeight = Math.abs(tan(angle) * imageHeight)
    }

}
