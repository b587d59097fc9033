/*
 * Builds the Koin network graph: one Gson, the base url from manifest meta-data, an OkHttp client
 * that adds the session token header, and Retrofit. Every Call-typed API method is unwrapped from
 * the shared Response envelope: Retrofit is told to parse the body as Response, then EnvelopeCall
 * checks isSuccess and converts result into the declared type with the same Gson. Callers receive
 * the inner value, or an IntlApiException when the envelope reports failure, through either
 * execute or enqueue.
 */
package app.net.client

import app.common.util.getMetaData
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Timeout
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

val networkModule = module {

    // One Gson, shared by the converter and the envelope adapter, so both parse alike.
    single { Gson() }

    // 基础地址取自 manifest meta-data "app.baseUrl"
    single { HttpConfig(androidContext().getMetaData().getString("app.baseUrl")!!) }

    // 已登录时带上 token 请求头
    single {
        // Resolved once, on the first request, so a request still in flight after Koin stops needs no lookup
        val store by lazy { get<SessionStore>() }
        // The interceptor reads store.token on every request, so a login or logout applies to the
        // next call without rebuilding the client.
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = store.token
                val request = chain.request().newBuilder()
                // An empty token sends no token header at all.
                if (token.isNotEmpty()) request.header("token", token)
                chain.proceed(request.build())
            }
            .build()
    }

    single {
        Retrofit.Builder()
            .baseUrl(get<HttpConfig>().url)
            .client(get())
            .addCallAdapterFactory(EnvelopeCallAdapterFactory(get()))
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }
}

/**
 * 接口统一返回 [Response]：code 为 0 时把 result 转成接口声明的类型，否则抛出 [IntlApiException]
 */
class EnvelopeCallAdapterFactory(private val gson: Gson) : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Only Call return types are claimed; returning null lets Retrofit ask its other adapters.
        if (getRawType(returnType) != Call::class.java) return null
        // For Call<Quote>, bodyType is Quote, the type that result is later converted into.
        val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Response, Call<Any?>> {
            // The converter is always asked for Response whatever the declared type, so the
            // envelope is parsed first.
            override fun responseType(): Type = Response::class.java
            override fun adapt(call: Call<Response>): Call<Any?> = EnvelopeCall(call, bodyType, gson)
        }
    }
}

private class EnvelopeCall(
    private val delegate: Call<Response>,
    private val type: Type,
    private val gson: Gson
) : Call<Any?> {

    override fun enqueue(callback: Callback<Any?>) {
        delegate.enqueue(object : Callback<Response> {
            override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
                val unwrapped = try {
                    unwrap(response)
                } catch (e: Exception) {
                    // A failed unwrap, such as IntlApiException, goes to onFailure, and the return
                    // here keeps onResponse from also being called.
                    return callback.onFailure(this@EnvelopeCall, e)
                }
                callback.onResponse(this@EnvelopeCall, unwrapped)
            }

            // Transport failures pass through, reported against this wrapper rather than the inner
            // call.
            override fun onFailure(call: Call<Response>, t: Throwable) = callback.onFailure(this@EnvelopeCall, t)
        })
    }

    /**
     * On the synchronous path an IntlApiException is thrown straight to the caller.
     */
    override fun execute(): retrofit2.Response<Any?> = unwrap(delegate.execute())

    private fun unwrap(response: retrofit2.Response<Response>): retrofit2.Response<Any?> {
        // Non-2xx responses become Retrofit errors with the original error body; the envelope is
        // not parsed.
        if (!response.isSuccessful) return retrofit2.Response.error(response.errorBody()!!, response.raw())
        // A missing body gives a successful null instead of an error.
        val envelope = response.body() ?: return retrofit2.Response.success(null, response.raw())
        if (!envelope.isSuccess) throw IntlApiException(envelope)
        // Call<Unit> skips parsing, so an absent result is fine; any other type converts result,
        // e.g. Call<Quote> yields a Quote.
        val body: Any? = if (type == Unit::class.java) Unit else gson.fromJson<Any?>(envelope.result, type)
        return retrofit2.Response.success(body, response.raw())
    }

    /**
     * The copy wraps a clone of the inner call with the same target type, so it unwraps the same
     * way.
     */
    override fun clone(): Call<Any?> = EnvelopeCall(delegate.clone(), type, gson)
    /**
     * This and the members below pass straight to the inner call, so cancel and timeout act on the
     * real request.
     */
    override fun isExecuted() = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled() = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
