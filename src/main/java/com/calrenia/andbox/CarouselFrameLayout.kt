/*
 * Hosts a single ViewPager2 and moves it forward one page at a time on a timer. It is its own
 * LifecycleOwner: touches, its own visibility and its window's visibility become ON_PAUSE or
 * ON_RESUME events on its registry. After startCarousel registers the observer, each resume starts
 * a ticker coroutine and each pause cancels it. Selected positions reach the caller reduced modulo
 * realSize.
 */
package com.calrenia.andbox

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.dipIntToPx
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class CarouselFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), LifecycleOwner {

    /**
     * This registry only receives the pause and resume events below. Its coroutineScope runs the
     * ticker.
     */
    private val mLifecycleRegistry by lazy { LifecycleRegistry(this) }
    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    /**
     * Built on first access, which is the addView in init. The pager spans the full width with
     * wrapped height and a bottom margin of dipIntToPx(8).
     */
    private val pager2 by lazy {
        ViewPager2(context).also { rtn ->
            rtn.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { ltp ->
                ltp.bottomMargin = context.dipIntToPx(8)
            }
        }
    }

    val viewPager2 get() = pager2

    init {
        addView(pager2)
    }

    // Pause auto-scrolling while the user is touching the carousel.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only down, up and cancel change state. Move and other actions leave the current pause or
        // resume as it is.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Any visibility value other than the three constants throws.
        mLifecycleRegistry.handleLifecycleEvent(when (visibility) {
            View.VISIBLE -> Lifecycle.Event.ON_RESUME
            View.INVISIBLE, View.GONE -> Lifecycle.Event.ON_PAUSE
            else -> throw IllegalStateException("Unknown visibility type.")
        })
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // This feeds the same registry as touches and view visibility, so whichever event arrived
        // last decides whether the ticker runs.
        mLifecycleRegistry.handleLifecycleEvent(when (visibility) {
            View.VISIBLE -> Lifecycle.Event.ON_RESUME
            View.INVISIBLE, View.GONE -> Lifecycle.Event.ON_PAUSE
            else -> throw IllegalStateException("Unknown visibility type.")
        })
    }

    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        pager2.adapter = adapter
    }

    private var realSize = 0
    private var delayMillis = 0L
    private var pageListener: (Int) -> Unit = {}

    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    fun startCarousel(realSize: Int, delayMillis: Long, onPageChange: (Int) -> Unit = {}) {
        // Cancelling first keeps a restart from leaving two tickers running.
        pollJob?.cancel()
        pollJob = null
        this.realSize = realSize
        this.delayMillis = delayMillis
        pageListener = onPageChange
        // Removing before adding stops repeated calls from registering duplicates. If the registry
        // is already resumed, adding the observer delivers ON_RESUME at once, so a new ticker
        // starts with the new delay.
        lifecycle.removeObserver(lifecycleObserver)
        pager2.unregisterOnPageChangeCallback(pageChangeCallback)
        lifecycle.addObserver(lifecycleObserver)
        pager2.registerOnPageChangeCallback(pageChangeCallback)
    }

    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    fun stopCarousel() {
        // The observer stays registered, so the next ON_RESUME starts a fresh ticker.
        pollJob?.cancel()
        pollJob = null
    }

    /**
     * This holds the running ticker job. Null means none is running.
     */
    private var pollJob: Job? = null

    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Repeated resume events must not launch a second ticker.
                if (pollJob != null) return@LifecycleEventObserver
                pollJob = lifecycle.coroutineScope.launch {
                    // The initial delay equals the period. With 3000, the first advance comes at
                    // 3s and the next at 6s.
                    val channel = ticker(delayMillis, delayMillis)
                    // currentItem only grows here. ViewPager2 clamps it to the adapter's last
                    // index.
                    channel.consumeEach { pager2.currentItem = pager2.currentItem + 1 }
                }
            }
            // apply runs even when the receiver is null, so pollJob is always cleared.
            Lifecycle.Event.ON_PAUSE -> pollJob?.cancel().apply { pollJob = null }
            else -> {
            }
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // realSize must be nonzero. With realSize 4, position 9 is reported as 1.
            pageListener.invoke(position % realSize)
        }
    }

}
