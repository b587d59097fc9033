/*
 * Suspends while posting the request body; the reply converts to String.
 */
package app.rsa

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 调用服务端解密
 */
interface RsaDecryptApi {

    @POST("v1/financial/decrypt")
    suspend fun decrypt(@Body request: RsaDecryptRequest): String
}
