/*
 * Subscribes an observer to a LiveEventBus observable for one value only.
 */
package app.common.util

import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.core.Observable

fun <T> Observable<T>.observeOnce(observer: Observer<T>) {
    val wrapper = object : Observer<T> {
        override fun onChanged(value: T) {
            // Detached before delivery, so the observer sees only this first value.
            this@observeOnce.removeObserver(this)
            observer.onChanged(value)
        }
    }
    observeForever(wrapper)
}
