/*
 * Gson type token capturing Map<String, Any> for deserializing generic maps.
 */
package xin.banghua.jd_chat.network

import com.google.gson.reflect.TypeToken

object PersistSystemNotificationsMapType : TypeToken<Map<String, Any>>()
