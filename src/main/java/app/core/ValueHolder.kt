/*
 * An Event with an empty name holding an optional value, null by default.
 */
package app.core

class ValueHolder<T>(value: T? = null) : Event<T>("", value)
