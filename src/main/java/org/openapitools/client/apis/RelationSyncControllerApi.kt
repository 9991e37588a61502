/*
 * Retrofit interface for two internal relation-sync POST calls: one sends a single
 * RelationSyncRequest, the other a list of them in one body. Each returns a Call, and nothing is
 * sent until it is executed or enqueued.
 */
package org.openapitools.client.apis

import org.openapitools.client.models.ApiResponseMapStringObject
import org.openapitools.client.models.RelationSyncRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit resolves these relative paths against the client's base URL, which must end with a
 * slash.
 */
interface RelationSyncControllerApi {
    /**
     * 批量同步关系
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/internal/relation/sync-batch")
    fun syncBatch(@Body relationSyncRequest: kotlin.collections.List<RelationSyncRequest>): Call<ApiResponseMapStringObject>

    /**
     * 单条关系变更同步
     * 
     * @return [Call]<[ApiResponseMapStringObject]>
     */
    @POST("api/internal/relation/sync")
    fun syncRelation(@Body relationSyncRequest: RelationSyncRequest): Call<ApiResponseMapStringObject>

}
