/*
 * Builds Retrofit service proxies against the base URL fixed at construction. setBearerToken may
 * come before or after createService, because the interceptor reads the token field each time a
 * request is sent. Converter factories are tried in list order, so ScalarsConverterFactory takes
 * String and primitive bodies before the Moshi converter sees them.
 */
package org.openapitools.client.infrastructure

import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** Builds the Retrofit services of org.openapitools.client.apis against [defaultBasePath]. */
class ApiClient(
    private var baseUrl: String = defaultBasePath,
    private val okHttpClientBuilder: OkHttpClient.Builder? = null,
    private val serializerBuilder: Moshi.Builder = Serializer.moshiBuilder,
    private val converterFactories: List<Converter.Factory> = listOf(
        ScalarsConverterFactory.create(),
        MoshiConverterFactory.create(serializerBuilder.build())
    ),
    private val authNames: Array<String> = emptyArray()
) {
    /**
     * Keeps the default client, serializer and converters. defaultBasePath is read once, here, so
     * a later change to the system property does not move this client.
     */
    constructor(authNames: Array<String>) : this(baseUrl = defaultBasePath, authNames = authNames)

    private var bearerToken: String? = null

    /** Sends "Authorization: Bearer [token]" with every request, when "bearerAuth" is among the auth names. */
    fun setBearerToken(token: String): ApiClient {
        bearerToken = token
        return this
    }

    fun <S> createService(serviceClass: Class<S>): S {
        val builder = okHttpClientBuilder ?: OkHttpClient.Builder()
        // Without "bearerAuth" in authNames, no interceptor is added and bearerToken is never
        // read.
        if ("bearerAuth" in authNames) {
            builder.addInterceptor(Interceptor { chain ->
                val token = bearerToken
                val request = chain.request()
                // An Authorization header the caller already set wins over the stored token. An
                // empty token adds nothing, so no bare "Bearer " is ever sent.
                chain.proceed(
                    if (token.isNullOrEmpty() || request.header("Authorization") != null) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build()
                )
            })
        }
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL's path ends in "/".
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(builder.build())
            .apply { converterFactories.forEach { addConverterFactory(it) } }
            .build()
        return retrofit.create(serviceClass)
    }

    companion object {
        /** The one setting that points the app at its server: system property [baseUrlKey]. */
        const val baseUrlKey = "org.openapitools.client.baseUrl"

        @JvmStatic
        val defaultBasePath: String
            get() = System.getProperty(baseUrlKey, "https://test.api.example/")
    }
}
