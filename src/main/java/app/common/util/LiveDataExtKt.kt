package app.common.util

import androidx.lifecycle.Observer

fun <T> f.g.a.c.c<T>.observeOnce(observer: Observer<T>) {
    val wrapper = object : Observer<T> {
        override fun onChanged(value: T) {
            this@observeOnce.i(this)
            observer.onChanged(value)
        }
    }
    c(wrapper)
}
