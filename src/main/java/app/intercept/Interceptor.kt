/*
 * One error-handling step: takes a throwable and returns the one to pass on.
 */
package app.intercept

interface Interceptor {
    fun intercept(e: Throwable): Throwable
}
