/*
 * Supplies sticker configuration through one shared instance, layering two in-memory maps over a
 * JSON file in app storage, over an authenticated HTTP fetch. getStickersByCategory tries memory
 * first, then the file, then the network. A file hit also starts a background network refresh.
 * Every successful fetch rewrites the file and replaces both maps, which are built from the same
 * list. getStickerById only looks at memory and the file, never the network. refresh always goes
 * to the network and falls back to whatever category map is already held.
 */
package xin.banghua.jd_chat.repository

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.openapitools.client.infrastructure.ApiClient
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.network.models.StickerConfigResponse
import xin.banghua.jd_chat.network.models.StickerInfo

/**
 * 表情包配置仓库
 *
 * 功能：
 * 1. 从服务端获取表情包配置列表
 * 2. 本地缓存配置，支持离线使用
 * 3. 提供按分类获取表情包列表
 * 4. 记录服务端配置版本号
 *
 * 缓存策略：
 * - 优先读本地缓存，无缓存时从网络拉取
 * - 命中本地缓存时后台静默 refresh
 */
class StickerRepository private constructor(private val context: Context) {

    companion object {
        private const val TAG = "StickerRepository"
        private const val CACHE_FILE_NAME = "sticker_config.json"
        private const val CACHE_VERSION_KEY = "sticker_config_version"
        private const val CONNECT_TIMEOUT_SEC = 10L
        private const val READ_TIMEOUT_SEC = 10L

        /**
         * The volatile field plus the second null check inside synchronized ensure only one
         * instance is created even when threads race. Keeping applicationContext means the
         * singleton does not hold on to the caller's context.
         */
        @Volatile
        private var INSTANCE: StickerRepository? = null

        fun getInstance(context: Context): StickerRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: StickerRepository(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }

    private val tokenManager = TokenManager.getInstance(context)
    private val gson = Gson()

    // 内存缓存
    @Volatile
    private var cachedStickerMap: Map<String, StickerInfo>? = null
    /**
     * The two maps are assigned one after the other without a lock. A reader on another thread can
     * therefore briefly see a new category map paired with the old id map.
     */
    @Volatile
    private var cachedStickersByCategory: Map<String, List<StickerInfo>>? = null

    // 本地缓存文件
    private val cacheFile: File by lazy { File(context.filesDir, CACHE_FILE_NAME) }
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("sticker_prefs", Context.MODE_PRIVATE)
    }

    // OkHttp 客户端
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
        .build()

    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // ==================== 公开 API ====================

    /**
     * 获取按分类分组的表情包列表
     *
     * @return Map<分类名称, 表情包列表>
     */
    suspend fun getStickersByCategory(): Map<String, List<StickerInfo>> =
        withContext(Dispatchers.IO) {
            // 1. 内存缓存命中
            cachedStickersByCategory?.let { return@withContext it }

            // 2. 本地文件缓存
            loadFromCacheFile()?.let { stickers ->
                val grouped = groupByCategory(stickers)
                // The file copy is returned immediately, so the first call can return stale data.
                // Fresh data only appears on a later call, after the background fetch has replaced
                // the maps.
                cachedStickersByCategory = grouped
                cachedStickerMap = stickers.associateBy { it.id }
                // 后台刷新
                refreshFromNetworkInBackground()
                return@withContext grouped
            }

            // 3. 从网络获取
            fetchFromNetwork()?.let { stickers ->
                saveToCacheFile(stickers)
                val grouped = groupByCategory(stickers)
                cachedStickersByCategory = grouped
                cachedStickerMap = stickers.associateBy { it.id }
                return@withContext grouped
            }

            // Reached when the file is missing, empty or unparsable and the network fetch also
            // fails. Nothing is cached in that case, so the next call retries both sources.
            Log.w(TAG, "无法获取表情包配置（本地和网络均失败）")
            emptyMap()
        }

    /**
     * 根据 ID 获取表情包信息
     *
     * @param stickerId 表情包 ID
     * @return 表情包信息，不存在返回 null
     */
    suspend fun getStickerById(stickerId: String): StickerInfo? =
        withContext(Dispatchers.IO) {
            // A miss against an already loaded map still falls through to re-reading the file. An
            // unknown id therefore costs one file parse per call.
            cachedStickerMap?.get(stickerId)?.let { return@withContext it }

            // 尝试从缓存加载
            loadFromCacheFile()?.let { stickers ->
                cachedStickerMap = stickers.associateBy { it.id }
                // Only the id map is filled here. cachedStickersByCategory stays null, so the next
                // getStickersByCategory call still reads the file itself.
                return@withContext cachedStickerMap?.get(stickerId)
            }

            null
        }

    /**
     * 刷新表情包配置
     *
     * @return 刷新后的表情包分类列表
     */
    suspend fun refresh(): Map<String, List<StickerInfo>> =
        withContext(Dispatchers.IO) {
            fetchFromNetwork()?.let { stickers ->
                saveToCacheFile(stickers)
                cachedStickersByCategory = groupByCategory(stickers)
                cachedStickerMap = stickers.associateBy { it.id }
            }
            // If the fetch fails and no category map was loaded earlier, an empty map is returned
            // even when a cache file exists, because the file is not consulted here.
            cachedStickersByCategory ?: emptyMap()
        }

    // ==================== 内部实现 ====================

    private fun loadFromCacheFile(): List<StickerInfo>? {
        return try {
            // A cache file that exists but has zero length is treated the same as a missing one.
            if (cacheFile.exists() && cacheFile.length() > 0) {
                val json = cacheFile.readText()
                val type = object : TypeToken<List<StickerInfo>>() {}.type
                // Any parse failure lands in the catch and yields null, so a corrupted file
                // behaves as if there were no cache.
                val stickers: List<StickerInfo> = gson.fromJson(json, type)
                Log.d(TAG, "从本地缓存加载了 ${stickers.size} 个表情包")
                stickers
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "读取本地表情包缓存失败: ${e.message}")
            null
        }
    }

    private fun saveToCacheFile(stickers: List<StickerInfo>) {
        try {
            val json = gson.toJson(stickers)
            // Overwrites the whole file. A write failure is only logged, and the callers still
            // update the memory maps.
            cacheFile.writeText(json)
            Log.d(TAG, "表情包配置已缓存到本地 (${stickers.size} 个)")
        } catch (e: Exception) {
            Log.w(TAG, "保存表情包缓存失败: ${e.message}")
        }
    }

    private suspend fun fetchFromNetwork(): List<StickerInfo>? {
        return try {
            val token = tokenManager.getSession().accessToken.orEmpty()
            val basePath = ApiClient.defaultBasePath.trimEnd('/')
            val request = Request.Builder()
                .url("$basePath/api/stickers")
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()

            // execute() blocks the thread, so every caller runs this on Dispatchers.IO.
            val response = httpClient.newCall(request).execute()
            // Non-2xx responses return null, so callers keep whatever data they already have.
            if (!response.isSuccessful) {
                Log.w(TAG, "获取表情包配置失败: HTTP ${response.code}")
                response.close()
                return null
            }

            // string() reads the entire body and closes it. A null body yields null.
            val body = response.body?.string() ?: return null
            val stickerResponse = gson.fromJson(body, StickerConfigResponse::class.java)

            // 按 sortOrder 排序
            val sorted = stickerResponse.stickers.sortedBy { it.sortOrder ?: Int.MAX_VALUE }

            // 记录版本号
            val version = stickerResponse.version
            // apply() persists the version asynchronously without blocking this thread.
            prefs.edit().putInt(CACHE_VERSION_KEY, version).apply()

            Log.d(TAG, "从网络获取了 ${sorted.size} 个表情包 (version=$version)")
            sorted
        } catch (e: Exception) {
            Log.w(TAG, "网络获取表情包配置失败: ${e.message}")
            null
        }
    }

    private fun refreshFromNetworkInBackground() {
        // The launch runs on the repository's own scope, so it outlives the caller's coroutine.
        // SupervisorJob keeps one failed refresh from cancelling later ones.
        scope.launch {
            try {
                fetchFromNetwork()?.let { stickers ->
                    saveToCacheFile(stickers)
                    cachedStickersByCategory = groupByCategory(stickers)
                    cachedStickerMap = stickers.associateBy { it.id }
                }
            } catch (_: Exception) {
                // 后台刷新失败不影响使用
            }
        }
    }

    private fun groupByCategory(stickers: List<StickerInfo>): Map<String, List<StickerInfo>> {
        // Stickers with a null category share a single fallback key. groupBy keeps the sorted
        // order within each group and orders keys by first appearance.
        return stickers.groupBy { it.category ?: "默认" }
    }
}
