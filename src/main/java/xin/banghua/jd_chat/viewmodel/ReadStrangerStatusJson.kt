/*
 * Downloads the whole URL body on the IO dispatcher and decodes it as UTF-8 text.
 */
package xin.banghua.jd_chat.viewmodel

import java.net.URL

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun readStrangerStatusJson(url: URL): String = withContext(Dispatchers.IO) {
    String(url.readBytes(), Charsets.UTF_8)
}
