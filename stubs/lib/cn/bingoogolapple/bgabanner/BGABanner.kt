// Stand-in for BGABanner (cn.bingoogolapple.bgabanner.BGABanner), served only as an old support-library build:
// a ViewPager over one page per model (inflated from a layout, or views given ready-made) that the caller's
// adapter fills, turning to the next page every few seconds while on screen unless auto play is switched off.
package cn.bingoogolapple.bgabanner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class BGABanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface Adapter<V : View, M> {
        fun fillBannerItem(banner: BGABanner?, itemView: V, model: M?, position: Int)
    }

    /**
     * Only the pager is added, so no indicator dots are drawn under the pages, unlike BGABanner,
     * which shows them.
     */
    private val pager = ViewPager(context)
    private var views: List<View> = emptyList()
    private var models: List<*>? = null
    private var adapter: Adapter<View, Any?>? = null
    private var autoPlay = true
    private val autoPlayTask = Runnable {
        pager.currentItem = (pager.currentItem + 1) % views.size
        play()
    }

    init {
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun setData(layoutResId: Int, models: List<*>?, tips: List<String>?) =
        setData(List(models?.size ?: 0) { LayoutInflater.from(context).inflate(layoutResId, pager, false) }, models, tips)

    /** tips (texts under the pages) are not shown. */
    fun setData(views: List<View>, models: List<*>?, tips: List<String>?) {
        this.views = views
        this.models = models
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = views.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any = views[position].also {
                (it.parent as? ViewGroup)?.removeView(it)
                container.addView(it)
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        fill()
        play()
    }

    @Suppress("UNCHECKED_CAST")
    fun setAdapter(adapter: Adapter<*, *>) {
        this.adapter = adapter as Adapter<View, Any?>
        fill()
    }

    private fun fill() = views.forEachIndexed { i, v -> adapter?.fillBannerItem(this, v, models?.getOrNull(i), i) }

    fun setAutoPlayAble(autoPlayAble: Boolean) {
        autoPlay = autoPlayAble
        play()
    }

    private fun play() {
        removeCallbacks(autoPlayTask)
        if (autoPlay && views.size > 1 && isAttachedToWindow) postDelayed(autoPlayTask, 3000)
    }

    /** Without an exact height the banner takes the height of its first page. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val first = views.firstOrNull()
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || first == null) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        first.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(first.measuredHeight, MeasureSpec.EXACTLY))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        play()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoPlayTask)
        super.onDetachedFromWindow()
    }
}
