/*
 * Adapts a Boolean callback into a LiveData Observer, passing on each value it receives.
 */
package trade.login.model

import androidx.lifecycle.Observer

class FunctionObserver(private val callback: (Boolean) -> Unit) : Observer<Boolean> {
    override fun onChanged(success: Boolean) = callback(success)
}
