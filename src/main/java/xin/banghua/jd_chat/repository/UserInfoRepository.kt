/*
 * Serves user profiles (nickname and avatar) from a local Room cache and falls back to a remote
 * batch API when an entry is missing or older than EXPIRE_MS. get, getAll and refresh all send
 * network work through fetchAndCache. That method sends one comma-joined request, parses the
 * loosely typed map response and upserts every parsed user with a shared fetch timestamp, so later
 * reads hit the cache. Any failure there yields an empty map instead of an exception, and each
 * caller decides its own fallback. One instance per process comes from getInstance.
 */
package xin.banghua.jd_chat.repository

import android.content.Context
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.openapitools.client.apis.DefaultApi
import org.openapitools.client.infrastructure.ApiClient

import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.local.UserInfoDao
import xin.banghua.jd_chat.local.UserInfoEntity

/**
 * ╔═══════════════════════════════════════════════════════════╗
 * ║  UserInfoRepository — 用户信息统一数据源                    ║
 * ║  · 本地Room → 远程API                                      ║
 * ╚═══════════════════════════════════════════════════════════╝
 */
class UserInfoRepository private constructor(private val context: Context) {

    /**
     * The constructor is private, so the context here is always the application context that
     * getInstance passes in.
     */
    private val db = ChatDatabase.getInstance(context)
    private val dao = db.userInfoDao()
    private val tokenManager = TokenManager.getInstance(context)

    // API 客户端（懒加载）
    private val api: DefaultApi by lazy {
        // The client is built lazily, on the first request that passes the token check in
        // fetchAndCache.
        ApiClient(authNames = arrayOf("bearerAuth")).createService(DefaultApi::class.java)
    }

    // ═══════════════════════════════════════════════════════
    // 单个获取（先查本地，过期则远程）
    // ═══════════════════════════════════════════════════════

    suspend fun get(userId: Long): UserInfo = withContext(Dispatchers.IO) {
        Log.d("IM_AVATAR", "[Repo.get] 查询 userId=$userId")

        val local = dao.get(userId)
        if (local != null) {
            // Exactly EXPIRE_MS old already counts as expired: lastFetchTime=1000 and now=301000
            // gives age 300000, so expired is true.
            val age = System.currentTimeMillis() - local.lastFetchTime
            val expired = age >= EXPIRE_MS
            Log.d("IM_AVATAR", "[Repo.get] 本地: nickname=${local.nickname}, avatar=${local.avatar}, age=${age}ms, expired=$expired")
            if (!expired) {
                Log.d("IM_AVATAR", "[Repo.get] ✅ 命中 → ${local.nickname}")
                return@withContext local.toUserInfo()
            }
        } else {
            Log.d("IM_AVATAR", "[Repo.get] 无本地记录")
        }

        Log.d("IM_AVATAR", "[Repo.get] 🔄 调API: $userId")
        // Runs when the entry is missing or expired; fetchAndCache returns an empty map on any
        // failure.
        val fetched = fetchAndCache(listOf(userId))
        // If the fetch yields nothing for this id, an expired local record is returned, and a
        // placeholder only when no local record exists.
        val result = fetched[userId] ?: local?.toUserInfo() ?: UserInfo.placeholder(userId)
        Log.d("IM_AVATAR", "[Repo.get] 最终: nickname=${result.nickname}, avatar=${result.avatar}")
        return@withContext result
    }

    // ═══════════════════════════════════════════════════════
    // 批量获取（先查缓存，缺失或过期才请求网络）
    // ═══════════════════════════════════════════════════════

    /**
     * 批量获取用户信息
     * - 全部本地有且未过期 → 直接返回
     * - 有缺失或过期 → 远程请求，结果覆盖本地数据后返回
     */
    suspend fun getAll(userIds: List<Long>): Map<Long, UserInfo> = withContext(Dispatchers.IO) {
        if (userIds.isEmpty()) return@withContext emptyMap()
        // Removing duplicates means a repeated id is queried and counted only once.
        val uniqueIds = userIds.distinct()
        val localMap = dao.getAll(uniqueIds).associateBy { it.userId }

        // 找出需要远程刷新的 ID
        val expiredIds = mutableListOf<Long>()
        val now = System.currentTimeMillis()
        for (id in uniqueIds) {
            val local = localMap[id]
            // Missing and expired entries are handled alike; both go to the remote request.
            if (local == null || (now - local.lastFetchTime) >= EXPIRE_MS) {
                expiredIds.add(id)
            }
        }

        // 全部命中 → 直接返回
        if (expiredIds.isEmpty()) {
            Log.d(TAG, "批量缓存全部命中: count=${uniqueIds.size}")
            return@withContext localMap.mapValues { it.value.toUserInfo() }
        }

        // 有过期或缺失 → 远程获取
        Log.d(TAG, "批量缓存部分 miss: total=${uniqueIds.size}, miss=${expiredIds.size}")
        val fetched = fetchAndCache(expiredIds)
        // Fetched values replace local ones. If ids are 1 (fresh), 2 (expired) and 3 (missing),
        // and the fetch returns only 3, the result holds 1 and a stale 2 from the cache plus the
        // fetched 3. A missing id the server doesn't return is absent from the map.
        return@withContext localMap.mapValues { it.value.toUserInfo() }.toMutableMap().apply {
            putAll(fetched)
        }
    }

    // ═══════════════════════════════════════════════════════
    // 刷新指定用户
    // ═══════════════════════════════════════════════════════

    suspend fun refresh(userIds: Set<Long>) {
        // The explicit Unit type discards the map from fetchAndCache; refresh only updates the
        // cache.
        withContext<Unit>(Dispatchers.IO) {
            if (userIds.isEmpty()) return@withContext
            Log.d(TAG, "强制刷新: userIds=$userIds")
            fetchAndCache(userIds.toList())
        }
    }

    // ═══════════════════════════════════════════════════════
    // 内部 API 调用
    // ═══════════════════════════════════════════════════════

    private fun isExpired(entity: UserInfoEntity): Boolean {
        return (System.currentTimeMillis() - entity.lastFetchTime) >= EXPIRE_MS
    }

    /**
     * The result holds only users present in a successful response. Blank token, HTTP error,
     * non-200 body code and exceptions all return an empty map.
     */
    private suspend fun fetchAndCache(ids: List<Long>): Map<Long, UserInfo> {
        if (ids.isEmpty()) return emptyMap()

        // For example, ids [5, 7] become "5,7".
        val idsParam = ids.joinToString(",")
        val currentToken = tokenManager.getAccessToken()
        Log.d("IM_AVATAR", "[Repo.fetch] ids=$idsParam, token=${if(currentToken.isNullOrBlank()) "NULL" else "***"}")
        // Without a token no request is sent, and the lazy api is not created on this path.
        if (currentToken.isNullOrBlank()) {
            Log.w("IM_AVATAR", "[Repo.fetch] ❌ Token为空")
            return emptyMap()
        }

        return try {
            // execute() blocks the thread; every caller runs this inside
            // withContext(Dispatchers.IO).
            val resp = api.getUsersBatch(idsParam).execute()
            Log.d("IM_AVATAR", "[Repo.fetch] HTTP ${resp.code()}, success=${resp.isSuccessful}")
            if (!resp.isSuccessful || resp.body() == null) {
                Log.w("IM_AVATAR", "[Repo.fetch] ❌ 失败: ${resp.code()}")
                return emptyMap()
            }

            val body = resp.body()!!
            // A missing or non-numeric code becomes -1, which fails the 200 check below.
            val code = (body["code"] as? Number)?.toInt() ?: -1
            val data = body["data"]
            Log.d("IM_AVATAR", "[Repo.fetch] body.code=$code, data.class=${data?.javaClass?.simpleName}")
            if (code != 200) {
                Log.w("IM_AVATAR", "[Repo.fetch] ❌ code=$code")
                return emptyMap()
            }

            // If data is not a list, the result is an empty list: nothing is cached and the map is
            // empty.
            val dataList = body["data"] as? List<Map<String, Any?>> ?: emptyList()
            Log.d("IM_AVATAR", "[Repo.fetch] dataList.size=${dataList.size}")
            val now = System.currentTimeMillis()
            val entities = mutableListOf<UserInfoEntity>()
            val result = mutableMapOf<Long, UserInfo>()

            for (item in dataList) {
                // Items without a numeric userId are skipped rather than failing the whole batch.
                val uid = (item["userId"] as? Number)?.toLong() ?: continue
                // A missing nickname falls back to a generated one, e.g. uid 42 gives "用户42".
                val nickname = item["nickname"] as? String ?: "用户$uid"
                val avatar = item["avatar"] as? String  // 可能为null
                Log.d("IM_AVATAR", "[Repo.fetch] 解析: userId=$uid, nickname=$nickname, avatar=$avatar")

                // Every entity in the batch gets the same timestamp, so they all expire together.
                entities.add(UserInfoEntity(uid, nickname, avatar, now))
                result[uid] = UserInfo(uid, nickname, avatar)
            }

            // 写入本地缓存
            if (entities.isNotEmpty()) {
                // The cache is written once, after parsing finishes. Cached users the server
                // didn't return keep their old rows and timestamps.
                dao.upsertAll(entities)
                Log.d(TAG, "缓存写入完成: count=${entities.size}")
            }

            result
        } catch (e: Exception) {
            Log.e(TAG, "batch API 异常: ${e.message}", e)
            emptyMap()
        }
    }

    companion object {
        // 缓存过期时间（5 分钟）
        const val EXPIRE_MS = 300000L

        @Volatile
        private var instance: UserInfoRepository? = null

        fun getInstance(context: Context): UserInfoRepository {
            // This is double-checked locking on the @Volatile field, so concurrent first calls
            // still create only one instance.
            return instance ?: synchronized(this) {
                instance ?: UserInfoRepository(context.applicationContext).also {
                    instance = it
                }
            }
        }

        private const val TAG = "UserInfoRepo"
    }
}

/**
 * lastFetchTime is dropped; UserInfo carries only the id, nickname and avatar.
 */
internal fun UserInfoEntity.toUserInfo(): UserInfo = UserInfo(
    userId = this.userId,
    nickname = this.nickname,
    avatar = this.avatar
)
