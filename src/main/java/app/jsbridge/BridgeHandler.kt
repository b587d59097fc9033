/*
 * Two callback contracts for the web page bridge: answering a named page call and learning the
 * load outcome.
 */
package app.jsbridge

/**
 * Handles one call of the page by name; data is the call's text and callback sends the answer back to the page.
 */
interface BridgeHandler {
    fun handle(data: String, callback: (String) -> Unit)
}

/**
 * Told when the main frame finished loading: isLoaded is false when it failed.
 */
fun interface OnPageLoadListener {
    fun onPageLoaded(isLoaded: Boolean)
}
