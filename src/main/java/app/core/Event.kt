/*
 * Wraps a named value meant to be consumed once. markHandled flips a one-way flag, and
 * getContentIfNotHandled returns the value only the first time. Equality and hashing include that
 * flag, so an event's hash changes once it is handled.
 */
package app.core

/**
 * 事件触发抽象；提供两个当前事件处理状态方法
 */
open class Event<out T> constructor(
    /**
     * 事件名称
     */
    val name: String,
    /**
     * 事件值
     */
    val value: T?
) {
    /**
     * 事件是否处理标记
     */
    var handled: Boolean = false
        private set

    /**
     * 标记事件已处理；此前未处理时返回 true，否则返回 false
     *
     */
    fun markHandled(): Boolean {
        // The first call sets handled and returns true; calls after that return false, so three
        // calls give true, false, false.
        return if (handled) false
        else {
            handled = true
            true
        }
    }

    /**
     * 事件已处理，再次返回为 null
     *
     */
    fun getContentIfNotHandled(): T? {
        // A null value and an already-handled event both return null, so callers cannot tell them
        // apart.
        return if (markHandled()) value else null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event<*>) return false

        if (name != other.name) return false
        if (value != other.value) return false
        // Two events that are otherwise equal stop being equal once only one of them is handled.
        if (handled != other.handled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + handled.hashCode()
        return result
    }

    companion object {
        fun <T> empty(): ValueHolder<T> {
            return ValueHolder()
        }

        fun emptyNamed(): NamedValue {
            return NamedValue()
        }

        fun named(name: String): NamedValue {
            return NamedValue(name)
        }

        fun <T> of(value: T): ValueHolder<T> {
            return ValueHolder(value)
        }
    }
}
