/*
 * Declares an empty abstract base type with no members.
 */
package app.bridge

abstract class BridgeBase
