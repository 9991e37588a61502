/*
 * Stand-in backend (see StandInServer): the people area's location actions. A fix is stored on my user
 * (latitude, longitude, province, city: what the nearby lists measure from); errors the app reports go
 * to table "errorReports".
 */
package standin

internal val PEOPLE_ACTIONS: Map<String, Req.() -> okhttp3.mockwebserver.MockResponse> = mapOf(
    // My location fix (OriginalLocal, TencentMapLocation): stored on my user (a part left empty keeps what was stored).
    "postLocationInfo" to { storeFix() },
    "UpdatelocationTencent" to { storeFix() },
    // The rough location when the fix has no place name: the stand-in knows no IP addresses, so it answers my last stored
    // province-city, else 未知.
    "UpdatelocationWithIP" to {
        val me = s.table("users")[my]!!
        info(200, if (me["province"] != null) "${me["province"]}-${me["city"]}" else "未知")
    },
    "UploadError" to { add("errorReports", "uid" to f["uid"], "brand" to f["brand"], "app_version" to f["app_version"], "error" to f["error"]); info(200, "已收到") },
)

private fun Req.storeFix(): okhttp3.mockwebserver.MockResponse {
    s.table("users")[my]!!.putAll(f.filterKeys { it in setOf("latitude", "longitude", "province", "city") }.filterValues { it.isNotEmpty() })
    return info(200, "已更新")
}
