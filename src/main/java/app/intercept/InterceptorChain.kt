/*
 * Composes interceptors into one: each receives what the previous one returned, and the chain
 * returns the last result. A linked set keeps insertion order and ignores duplicates, so adding
 * the same instance twice runs it once, at its first position.
 */
package app.intercept

class InterceptorChain : Interceptor {
    private val interceptors: MutableSet<Interceptor> = linkedSetOf()

    override fun intercept(e: Throwable): Throwable {
        var throwable = e
        // An empty chain returns e itself.
        interceptors.forEach { interceptor ->
            throwable = interceptor.intercept(throwable)
        }
        return throwable
    }

    /**
     * Returns this so that calls can be chained.
     */
    fun add(interceptor: Interceptor): InterceptorChain {
        interceptors.add(interceptor)
        return this
    }

    fun remove(interceptor: Interceptor): InterceptorChain {
        interceptors.remove(interceptor)
        return this
    }

    companion object {
        fun of(vararg interceptor: Interceptor): InterceptorChain {
            val chain = InterceptorChain()
            for (item in interceptor) {
                chain.add(item)
            }
            return chain
        }

        fun of(interceptors: Collection<Interceptor>): InterceptorChain {
            val chain = InterceptorChain()
            for (item in interceptors) {
                chain.add(item)
            }
            return chain
        }
    }
}
