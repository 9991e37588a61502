/*
 * Carries a coordinate pair with an optional address and name for location messages.
 */
package xin.banghua.jd_chat.network.models

import com.google.gson.annotations.SerializedName

/**
 * ä½ç½®ä¿¡æ¯ï¼ˆçº¬åº¦ã€ç»åº¦ã€åç§°ã€åœ°å€ï¼‰
 */
data class LocationInfo(
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("address") val address: String? = null,
    @SerializedName("name") val name: String? = null
) {
    fun isValid(): Boolean {
        // Only (0.0, 0.0) fails, so latitude 0.0 with longitude 12.5 passes.
        return longitude != 0.0 || latitude != 0.0
    }
}
