/*
 * Fetches a partner's profile by user ID and hands back the raw Retrofit response, so callers
 * check status and body themselves.
 */
package xin.banghua.jd_chat.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.openapitools.client.apis.DefaultApi
import org.openapitools.client.models.ModelApiResponse

import retrofit2.Response

internal suspend fun fetchPartnerProfileResponse(api: DefaultApi, partnerUserId: Long): Response<ModelApiResponse> {
    return withContext(Dispatchers.IO) {
        // execute() blocks the calling thread, hence the switch to Dispatchers.IO.
        api.getProfile(partnerUserId).execute()
    }
}
