package app.bridge

import android.view.View

/**
 * Hooks for the attach, reset, update, state change and detach events of a view.
 */
interface ViewCallbacks {
  fun onViewAttached(rootView: View)

  fun onViewReset()

  fun isViewVisible(): Boolean

  fun isViewEnabled(): Boolean

  fun onViewUpdate()

  fun onViewStateChanged(state: Int)

  fun onViewDetached()
}
