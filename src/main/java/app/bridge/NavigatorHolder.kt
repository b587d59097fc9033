/*
 * Gives access to a Navigator, which tracks a stack of CircusPage instances.
 */
package app.bridge

interface NavigatorHolder {
    val navigator: Navigator
}
