/*
 * Every Logger method passes its arguments unchanged to whatever delegate holds at the moment of
 * the call, so replacing delegate reroutes all logging that goes through this object.
 */
package app.core

//日志门面, 转发给可替换的 delegate
object LoggerFacade : Logger {

    /**
     * Reassigning this redirects every later call below; the default is read once, when the object
     * is first used.
     */
    var delegate: Logger = AppLogger

    override fun info(message: String, vararg args: Any) {
        // The spread operator passes args on as separate values; without it the delegate would get
        // one array.
        return delegate.info(message, *args)
    }

    override fun debug(message: String, vararg args: Any) {
        return delegate.debug(message, *args)
    }

    override fun error(message: String, vararg args: Any) {
        return delegate.error(message, *args)
    }

    override fun warn(message: String, vararg args: Any) {
        return delegate.warn(message, *args)
    }

    override fun wtf(message: String, vararg args: Any) {
        return delegate.wtf(message, *args)
    }

    /**
     * The throwable keeps its own parameter slot, ahead of the spread format args.
     */
    override fun errorWithThrowable(message: String, e: Throwable, vararg args: Any) {
        return delegate.errorWithThrowable(message, e, *args)
    }

    /**
     * debugJson has no format args, so the string passes on as is.
     */
    override fun debugJson(json: String) {
        return delegate.debugJson(json)
    }
}
