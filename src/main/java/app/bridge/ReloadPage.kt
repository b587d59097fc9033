package app.bridge

/**
 * A stateless event; PageEventHandler answers it with page.reload().
 */
internal object ReloadPage:BridgeBase()
