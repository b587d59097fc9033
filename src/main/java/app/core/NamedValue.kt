/*
 * Passes the given name and the Unit value up to Event.
 */
package app.core

class NamedValue(name: String = "") : Event<Unit>(name, Unit)
