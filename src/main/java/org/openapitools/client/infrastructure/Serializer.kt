/*
 * Shared Moshi setup. ApiClient builds its converter from moshiBuilder, and moshi is built once,
 * on first use. The date adapter is added before the reflective factory, so Moshi consults it
 * first.
 */
package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.OffsetDateTime

/** The models' JSON: Kotlin data classes by reflection, dates as ISO-8601 text. */
object Serializer {
    @JvmStatic
    val moshiBuilder: Moshi.Builder = Moshi.Builder()
        .add(OffsetDateTimeAdapter())
        .add(KotlinJsonAdapterFactory())

    @JvmStatic
    val moshi: Moshi by lazy { moshiBuilder.build() }
}

class OffsetDateTimeAdapter {
    @ToJson
    fun toJson(value: OffsetDateTime): String = value.toString()

    /**
     * Malformed text throws DateTimeParseException, which fails the whole decode.
     */
    @FromJson
    fun fromJson(value: String): OffsetDateTime = OffsetDateTime.parse(value)
}
