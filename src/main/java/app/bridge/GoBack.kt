/*
 * A stateless event; PageEventHandler answers it by calling goBack on the container.
 */
package app.bridge

internal object GoBack : BridgeBase()
