/*
 * One shared BridgeBase instance that adds no members of its own.
 */
package app.bridge

object DefaultTarget : BridgeBase() {}
