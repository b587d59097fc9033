/*
 * Callback through which a selection is reported as one Int.
 */
package app.mine.userinfo.callback

interface ValueListener {
    fun onSelected(value: Int)
}
