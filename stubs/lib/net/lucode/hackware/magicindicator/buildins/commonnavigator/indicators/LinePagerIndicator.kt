// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.
// LinePagerIndicator): a rounded line at the bottom that moves from title to title as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    companion object {
        /** The line is lineWidth wide, centred under the title; otherwise it spans the whole title. */
        const val MODE_EXACTLY = 2
    }

    var mode = 0
    var lineHeight = 0f
    var lineWidth = 0f
    var roundRadius = 0f
    var startInterpolator: Interpolator = LinearInterpolator()
    var endInterpolator: Interpolator = LinearInterpolator()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var titles: List<View> = emptyList()
    private var position = 0
    private var offset = 0f

    /**
     * Only the first colour is used; MagicIndicator's line blends between its colours as the pager
     * scrolls.
     */
    fun setColors(vararg colors: Int) {
        paint.color = colors.first()
    }

    override fun onPositionDataProvide(titles: List<View>) {
        this.titles = titles
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val from = titles.getOrNull(position) ?: return
        val to = titles.getOrNull(position + 1) ?: from
        // In this stub, every mode but MODE_EXACTLY spans the whole title. MagicIndicator's
        // MODE_WRAP_CONTENT narrows the line to the text.
        val half = { v: View -> if (mode == MODE_EXACTLY) lineWidth / 2 else v.width / 2f }
        val centre = { v: View -> (v.left + v.right) / 2f }
        val left = centre(from) - half(from) + (centre(to) - half(to) - centre(from) + half(from)) * startInterpolator.getInterpolation(offset)
        val right = centre(from) + half(from) + (centre(to) + half(to) - centre(from) - half(from)) * endInterpolator.getInterpolation(offset)
        canvas.drawRoundRect(left, height - lineHeight, right, height.toFloat(), roundRadius, roundRadius, paint)
    }
}
