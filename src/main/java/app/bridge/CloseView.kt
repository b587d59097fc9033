package app.bridge

/**
 * A stateless event; PageEventHandler answers it with page.release().
 */
internal object CloseView:BridgeBase()
