/*
 * Captures the generic type Map<String, String> so Gson can deserialize string maps.
 */
package xin.banghua.jd_chat.network

import com.google.gson.reflect.TypeToken

object HandleVoiceTextMapType : TypeToken<Map<String, String>>()
