/*
 * Builds one shared interceptor chain for caught exceptions, plus helpers that pass a throwable
 * through it and optionally run caller code on the result, or only log it.
 */
package app.common.util

import app.core.EnvironmentHolder
import app.intercept.ApiToastInterceptor
import app.intercept.Interceptor
import app.intercept.InterceptorChain
import app.intercept.LoggingInterceptor
import app.intercept.NetworkErrorInterceptor
import app.intercept.ToastInterceptor
import app.intercept.UnexpectedErrorInterceptor

/**
 * 不处理异常；
 * 用来标记忽略了异常。
 */
private val defaultHandler: (Throwable) -> Unit = {}

/**
 * 带拦截器链处理异常的handler；
 */
val exceptionHandler: Interceptor = InterceptorChain.of(
    LoggingInterceptor(),

    NetworkErrorInterceptor(),

    // 检查捕获的CancellationException，并转换成合适的异常类型；
    CancellationExceptionMapper(),

    ToastInterceptor(EnvironmentHolder.get().context),

    UnexpectedErrorInterceptor(EnvironmentHolder.get().context),

    ApiToastInterceptor(EnvironmentHolder.get().context),

    TokenInvalidHandler(),
)

/**
 * 经拦截链处理异常后，再按[block]进行自定义处理。
 *
 * @param t 捕获的异常
 * @param block 拦截链之后的自定义处理；为默认值时不处理。
 */
fun handleException(
    t: Throwable,
    block: (Throwable) -> Unit = defaultHandler
) {
    // The chain always runs; block receives the throwable the chain returns, which may differ from
    // t.
    val result = exceptionHandler.intercept(t)

    // Compared by equality, so only the defaultHandler instance is skipped; a caller's own empty
    // lambda still runs.
    when (block) {
        // 默认不处理异常
        defaultHandler -> {}

        else -> block(result)
    }
}

/**
 * 只记录异常日志，不做提示。
 */
fun logError(t: Throwable) {
    // A new LoggingInterceptor runs alone, so none of the toast, mapping or token interceptors
    // run.
    LoggingInterceptor().intercept(t)
}
