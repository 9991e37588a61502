/*
 * Declares the Retrofit endpoints of the upload service: multipart uploads of one or several files
 * into a directory, a JSON body upload of Base64 image data, and deletion by numeric id or by
 * stored path. Each method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it.
 */
package xin.banghua.jd_upload.manager

import okhttp3.MultipartBody

import org.openapitools.client.models.ApiResponseListUploadResultVO
import org.openapitools.client.models.ApiResponseMapStringObject
import org.openapitools.client.models.ApiResponseUploadResultVO
import org.openapitools.client.models.Base64UploadRequest
import org.openapitools.client.models.ModelApiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that creates
 * this interface. When a Kotlin caller omits directory, the Kotlin default applies and the request
 * carries directory=default.
 */
interface UploadApi {
    
    /**
     * 上传单个文件
     * @param file 上传的文件
     * @param directory 存储子目录，默认为 "default"
     */
    @Multipart
    @POST("api/upload/single")
    fun uploadSingleFile(
        @Part file: MultipartBody.Part,
        @Query("directory") directory: String = "default"
    ): Call<ModelApiResponse>
    
    /**
     * 批量上传文件
     * @param files 上传的文件列表
     * @param directory 存储子目录
     */
    @Multipart
    @POST("api/upload/multiple")
    fun uploadMultipleFiles(
        @Part files: List<MultipartBody.Part>,
        @Query("directory") directory: String = "default"
    ): Call<ApiResponseListUploadResultVO>
    
    /**
     * 通过Base64上传图片
     * @param request Base64上传请求
     */
    @POST("api/upload/base64")
    fun uploadBase64Image(
        @Body request: Base64UploadRequest
    ): Call<ApiResponseUploadResultVO>
    
    /**
     * 删除文件（通过ID）
     * @param id 文件ID
     */
    @DELETE("api/upload/{id}")
    fun deleteFile(
        @Path("id") id: Long
    ): Call<ApiResponseMapStringObject>
    
    /**
     * 删除文件（通过路径）
     * @param path 文件路径
     */
    @DELETE("api/upload/by-path")
    fun deleteFileByPath(
        @Query("path") path: String
    ): Call<ApiResponseMapStringObject>
}
