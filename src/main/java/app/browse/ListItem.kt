/*
 * Base class for list rows, where each subclass passes its fixed integer viewType through the
 * constructor.
 */
package app.browse

abstract class ListItem(type: Int) {
    val viewType: Int = type
}
