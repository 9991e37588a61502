/*
 * Stores remote media files on disk in an app-private directory, naming each file by the MD5 hex
 * of its URL plus a short extension taken from the URL. The query, download and copy methods
 * resolve that name through urlToCacheFile, which throws until init has set cacheDir, so they
 * first go through init or ensureInitialized. copyUriToCacheSync instead uses a caller-given file
 * name and needs init to have run already. Downloads run on an IO coroutine scope, write a .tmp
 * sibling that is then renamed, and schedule trimCache, which deletes oldest-modified files until
 * the total is at most 20 GB. downloadingJobs maps each URL to its in-flight cacheAsync job, so a
 * second request for that URL waits for the first one.
 */
package xin.banghua.jd_chat.media

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 通用媒体文件缓存管理器（单例）
 *
 * 缓存策略：
 *   - 最大容量 20GB，按文件修改时间（LRU）淘汰最旧文件
 *   - 远程 URL 通过 MD5(URL) 生成唯一缓存文件名，避免文件名冲突
 *   - 本地文件/URI 可按远程 URL 复制到与下载相同的缓存路径
 *   - 远程 URL 通过 cacheAsync(url) 后台下载到缓存路径
 *
 * 线程安全：
 *   - 下载任务通过 SupervisorJob 独立执行，互不阻塞
 *   - 下载先写临时文件（.tmp），完成后 rename，避免读取到残缺文件
 */
object MediaCacheManager {

    private const val TAG = "MediaCacheManager"

    /** 最大缓存容量 20GB（字节） */
    private const val MAX_CACHE_SIZE_BYTES: Long = 20L * 1024L * 1024L * 1024L

    /** 连接超时 */
    private const val CONNECT_TIMEOUT_SEC: Long = 15L

    /** 读取超时 */
    private const val READ_TIMEOUT_SEC: Long = 30L

    /** 缓存子目录名 */
    private const val CACHE_DIR_NAME = "media_cache"

    /**
     * Set once by init and never cleared, so after initialization every cache path resolves inside
     * this directory.
     */
    private var cacheDir: File? = null

    /**
     * cacheDir is written before this volatile flag, so a thread that reads true here also sees
     * the directory.
     */
    @Volatile
    private var isInitialized = false

    /** 全局协程作用域，独立于 UI 生命周期 */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 当前正在下载的 URL 集合，防止重复下载 */
    private val downloadingJobs = ConcurrentHashMap<String, Job>()

    /** OkHttp 客户端（复用连接池） */
    private val httpClient: OkHttpClient by lazy {
        // Built on the first download; connect waits up to 15 s and each read up to 30 s before an
        // IOException.
        OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 初始化缓存管理器。
     */
    fun init(context: Context) {
        // A repeated call returns here, so a second Context never changes the directory or the
        // stored appContext.
        if (isInitialized) {
            Log.d(TAG, "MediaCacheManager 已初始化，跳过")
            return
        }
        appContext = context.applicationContext
        val dir = File(context.cacheDir, CACHE_DIR_NAME)
        if (!dir.exists()) {
            val created = dir.mkdirs()
            Log.d(TAG, "创建缓存目录: ${dir.absolutePath}, 成功=$created")
        }
        cacheDir = dir
        isInitialized = true
        Log.d(TAG, "初始化完成: cacheDir=${cacheDir?.absolutePath}")
        // Eviction also runs at startup in the background, so init returns without walking the
        // directory.
        scope.launch { trimCache() }
    }

    /** 保存 applicationContext 供懒加载初始化使用 */
    @Volatile
    private var appContext: android.content.Context? = null

    /**
     * 确保缓存管理器已初始化。
     * 若尚未初始化且 appContext 可用，则懒加载初始化一次。
     *
     * @return true 已就绪，false 无法初始化
     */
    private fun ensureInitialized(): Boolean {
        // The fallback can only succeed when appContext has been stored, and that happens inside
        // init.
        if (isInitialized) return true
        val ctx = appContext ?: return false
        init(ctx)
        return isInitialized
    }

    // ==================== 查询缓存 ====================

    /**
     * 查询缓存文件路径。
     *
     * @param remoteUrl 远程 URL
     * @param maxAgeMs 缓存最大有效期（毫秒），null 表示不检查过期
     * @return 缓存文件绝对路径，若未缓存或已过期则返回 null
     */
    fun getCachedPath(remoteUrl: String?, maxAgeMs: Long? = null): String? {
        if (remoteUrl.isNullOrBlank()) return null
        // 懒加载：若尚未初始化，尝试自动初始化
        if (!ensureInitialized()) return null

        val cacheFile = urlToCacheFile(remoteUrl)
        // An empty file counts as a miss, so a zero-length leftover is never served as a hit.
        if (!cacheFile.exists() || cacheFile.length() <= 0L) {
            return null
        }

        // TTL 过期检查
        if (maxAgeMs != null) {
            // For example, with maxAgeMs = 60000 and a file last modified 90 s ago, age is 90000,
            // so the file is deleted and null is returned.
            val age = System.currentTimeMillis() - cacheFile.lastModified()
            if (age > maxAgeMs) {
                Log.d(TAG, "缓存已过期(${maxAgeMs}ms)，删除: ${cacheFile.name}")
                cacheFile.delete()
                return null
            }
        }

        return cacheFile.absolutePath
    }

    // ==================== 缓存下载 ====================

    /**
     * 异步缓存远程 URL（后台下载，UI 不阻塞）。
     * 下载完成后通过 onResult 回调返回缓存路径（UI 线程）。
     * 若已缓存则立即回调，不重复下载。
     */
    fun cacheAsync(remoteUrl: String, onResult: (String?) -> Unit = {}) {
        if (remoteUrl.isBlank()) {
            onResult(null)
            return
        }
        // 已缓存直接返回
        getCachedPath(remoteUrl)?.let { path ->
            onResult(path)
            return
        }
        // 已在下载中：不重复下载，等该下载结束后回调缓存路径
        downloadingJobs[remoteUrl]?.let { running ->
            Log.d(TAG, "已在下载中，等待: ${remoteUrl.take(60)}...")
            scope.launch {
                // join returns whether the other download succeeded or failed; a failed one leaves
                // no file, so null is passed.
                running.join()
                val path = getCachedPath(remoteUrl)
                withContext(Dispatchers.Main) { onResult(path) }
            }
            return
        }

        // The job starts lazily so it is put in the map before it can run; an eager job that
        // failed fast could run its finally removal before the put, leaving a finished job that
        // later callers would wait on.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                val localFile = downloadFile(remoteUrl)
                withContext(Dispatchers.Main) {
                    onResult(localFile?.absolutePath)
                }
            } finally {
                // Removal is in finally, so the entry is cleared even if the download or the
                // callback throws.
                downloadingJobs.remove(remoteUrl)
            }
        }
        downloadingJobs[remoteUrl] = job
        job.start()
    }

    /**
     * 同步缓存（供协程调用）。
     * 若已有缓存则直接返回；否则挂起下载并返回路径。
     *
     * @param remoteUrl 远程 URL
     * @return 本地缓存文件路径，失败返回 null
     */
    suspend fun cache(remoteUrl: String): String? {
        // This path neither checks nor adds to downloadingJobs; it suspends directly on
        // downloadFile.
        if (remoteUrl.isBlank()) return null
        // 已缓存直接返回
        getCachedPath(remoteUrl)?.let { return it }

        // 挂起下载
        val localFile = downloadFile(remoteUrl)
        return localFile?.absolutePath
    }

    // ==================== 本地 URI 复制到缓存 ====================

    /**
     * 将本地文件复制到缓存。
     * 缓存文件名由 remoteUrl 决定，与下载该 URL 时使用同一缓存路径。
     *
     * @param sourcePath 本地源文件路径
     * @param remoteUrl 远程文件 URL（用于生成缓存 key）
     * @return 缓存文件路径，失败返回 null
     */
    fun copyToCache(sourcePath: String, remoteUrl: String): String? {
        if (sourcePath.isBlank() || remoteUrl.isBlank()) return null
        if (!ensureInitialized()) return null

        val sourceFile = File(sourcePath)
        if (!sourceFile.exists()) return null

        val cacheFile = urlToCacheFile(remoteUrl)
        // An existing non-empty file is returned as-is, without comparing it to the source.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            // 已缓存，直接返回
            return cacheFile.absolutePath
        }

        return try {
            cacheFile.parentFile?.mkdirs()
            sourceFile.copyTo(cacheFile, overwrite = true)
            Log.d(TAG, "复制到缓存: ${sourceFile.name} → ${cacheFile.name}")
            cacheFile.absolutePath
        } catch (e: IOException) {
            Log.e(TAG, "复制失败: $sourcePath → ${cacheFile.absolutePath}", e)
            // A partial copy is removed so the length check does not later treat it as a cached
            // file.
            cacheFile.delete()
            null
        }
    }

    /**
     * 从 content URI 直接复制到缓存（便捷方法）。
     *
     * @param context Android Context
     * @param uri 本地文件 URI
     * @param remoteUrl 远程文件 URL
     * @return 缓存文件路径，失败返回 null
     */
    fun copyUriToCache(context: Context, uri: Uri, remoteUrl: String): String? {
        if (remoteUrl.isBlank()) return null

        // 懒加载初始化
        init(context)
        if (!isInitialized) return null

        val cacheFile = urlToCacheFile(remoteUrl)
        if (cacheFile.exists() && cacheFile.length() > 0) {
            return cacheFile.absolutePath
        }

        return try {
            cacheFile.parentFile?.mkdirs()
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(cacheFile).use { output ->
                    input.copyTo(output)
                }
            } ?: return null
            Log.d(TAG, "URI 复制到缓存: $uri → ${cacheFile.name} (${cacheFile.length()} bytes)")
            cacheFile.absolutePath
        } catch (e: IOException) {
            Log.e(TAG, "URI 复制失败: $uri → ${cacheFile.absolutePath}", e)
            cacheFile.delete()  // 清理不完整文件
            null
        } catch (e: SecurityException) {
            Log.e(TAG, "URI 权限不足: $uri", e)
            null
        }
    }

    // ==================== 同步复制接口 ====================

    /**
     * 同步版本：从 content URI 复制到指定文件名的缓存路径。
     * 缓存文件名由 fileName 直接决定。
     *
     * @param context Android Context
     * @param uri 本地文件 URI
     * @param fileName 目标缓存文件名
     * @return 缓存文件路径，失败返回 null
     */
    fun copyUriToCacheSync(context: Context, uri: Uri, fileName: String): String? {
        // There is no lazy init here; cacheDir must already be set by init.
        val dir = cacheDir ?: run {
            Log.e(TAG, "【乐观预览】copyUriToCacheSync 失败: cacheDir 为 null，MediaCacheManager 未初始化？")
            return null
        }
        // The name is used verbatim rather than hashed, yet the file shares the directory and is
        // subject to trimCache and clearCache.
        val cacheFile = File(dir, fileName)

        Log.d(TAG, "【乐观预览】copyUriToCacheSync 开始: uri=$uri, fileName=$fileName, targetDir=${dir.absolutePath}")

        if (cacheFile.exists() && cacheFile.length() > 0) {
            Log.d(TAG, "【乐观预览】copyUriToCacheSync 命中已有文件: ${cacheFile.absolutePath} (${cacheFile.length()} bytes)")
            return cacheFile.absolutePath
        }

        return try {
            cacheFile.parentFile?.mkdirs()
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(cacheFile).use { output ->
                    input.copyTo(output)
                }
            } ?: return null
            Log.d(TAG, "【乐观预览】copyUriToCacheSync 成功: $uri → ${cacheFile.absolutePath} (${cacheFile.length()} bytes)")
            cacheFile.absolutePath
        } catch (e: IOException) {
            Log.e(TAG, "【乐观预览】copyUriToCacheSync IOException: $uri → ${cacheFile.absolutePath}, error=${e.message}", e)
            cacheFile.delete()
            null
        } catch (e: SecurityException) {
            Log.e(TAG, "【乐观预览】copyUriToCacheSync SecurityException: $uri, 可能缺少 READ_EXTERNAL_STORAGE 权限或 URI 权限已过期", e)
            null
        }
    }

    // ==================== 缓存大小管理 ====================

    /**
     * 获取当前缓存占用字节数
     */
    fun getCacheSize(): Long {
        val dir = cacheDir ?: return 0L
        // walkTopDown also counts files in subdirectories, not only the top-level cache files.
        return dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    /**
     * 清空所有缓存文件
     */
    fun clearCache() {
        // Deletion runs in the background, so the cache may still be full when this returns.
        scope.launch {
            val dir = cacheDir ?: return@launch
            var deleted = 0
            dir.listFiles()?.forEach { file ->
                if (file.delete()) deleted++
            }
            Log.d(TAG, "已清空 $deleted 个缓存文件")
        }
    }

    // ==================== 内部工具 ====================

    /**
     * 将远程 URL 映射为缓存文件路径。
     *
     * 文件名格式：{MD5(url)}.{ext}
     * 例如：a1b2c3d4e5f6.jpg、9f8e7d6c5b4a.pdf
     *
     * 优势：
     *   - 同一 URL 永远映射到同一缓存文件
     *   - 固定长度 32 字符 hex + 扩展名，避免路径过长
     *   - 无中文乱码/特殊字符问题
     */
    private fun urlToCacheFile(url: String): File {
        val dir = cacheDir ?: throw IllegalStateException(
            "MediaCacheManager 未初始化，请先调用 init()"
        )
        // The MD5 digest is 16 bytes, which md5 renders as a 32-character lowercase hex name.
        val hash = md5(url)
        // 提取扩展名：从 URL 路径中找，限制 1-5 位字母数字
        val ext = url.substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('.', "")
            .takeIf { it.length in 1..5 && it.all { ch -> ch.isLetterOrDigit() } }
            ?: "tmp"
        return File(dir, "${hash}.${ext}")
    }

    /**
     * 下载远程文件到本地缓存路径。
     * 使用临时文件 + rename，避免读取到残缺文件。
     */
    private suspend fun downloadFile(remoteUrl: String): File? {
        if (!ensureInitialized()) return null

        val targetFile = urlToCacheFile(remoteUrl)

        // 再次检查，避免重复下载
        if (targetFile.exists() && targetFile.length() > 0) {
            return targetFile
        }

        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "开始下载: ${remoteUrl}... → ${targetFile.name}")

                val request = Request.Builder()
                    .url(remoteUrl)
                    .header("User-Agent", "JD-Chat-Android")
                    .build()

                // execute blocks the IO thread until headers arrive or a timeout throws an
                // IOException.
                val response = httpClient.newCall(request).execute()
                if (!response.isSuccessful) {
                    Log.e(TAG, "下载失败 HTTP ${response.code}: ${remoteUrl}...")
                    response.close()
                    return@withContext null
                }

                val body = response.body
                if (body == null) {
                    Log.e(TAG, "响应体为空: ${remoteUrl}...")
                    return@withContext null
                }

                // 确保父目录存在
                targetFile.parentFile?.mkdirs()

                // 先写入临时文件
                val tmpFile = File(targetFile.absolutePath + ".tmp")
                FileOutputStream(tmpFile).use { output ->
                    body.byteStream().use { input ->
                        input.copyTo(output)
                    }
                }
                body.close()

                // rename 为正式缓存文件
                tmpFile.renameTo(targetFile)

                Log.d(TAG, "下载完成: ${targetFile.name} (${targetFile.length()} bytes)")

                // 写入后检查容量上限
                scope.launch { trimCache() }

                targetFile
            } catch (e: IOException) {
                // Network and timeout failures both arrive here as IOException; other exceptions
                // take the next branch.
                Log.e(TAG, "下载异常: ${remoteUrl.take(80)}...", e)
                // 清理可能存在的残缺文件
                targetFile.delete()
                null
            } catch (e: Exception) {
                Log.e(TAG, "下载未知错误: ${remoteUrl.take(80)}...", e)
                targetFile.delete()
                null
            }
        }
    }

    /**
     * LRU 淘汰：当缓存总大小超过 MAX_CACHE_SIZE_BYTES 时，
     * 按文件修改时间从旧到新删除，直到容量降到阈值以下。
     */
    private suspend fun trimCache() {
        withContext(Dispatchers.IO) {
            val dir = cacheDir ?: return@withContext
            // Sorted oldest-first by modification time, so the least recently written files are
            // deleted first.
            val files = dir.listFiles()?.sortedBy { it.lastModified() } ?: return@withContext

            var currentSize = files.sumOf { it.length() }
            // Below the limit nothing is deleted; for example, 19 GB total returns immediately.
            if (currentSize <= MAX_CACHE_SIZE_BYTES) return@withContext

            var deletedCount = 0
            for (file in files) {
                // For example, a 20.5 GB total whose oldest file is 1 GB stops after that file, at
                // 19.5 GB.
                if (currentSize <= MAX_CACHE_SIZE_BYTES) break
                val fileSize = file.length()
                if (file.delete()) {
                    // The size is subtracted only after a successful delete, so a file that cannot
                    // be removed still counts toward the total.
                    currentSize -= fileSize
                    deletedCount++
                    Log.d(TAG, "淘汰缓存: ${file.name} (${formatSize(fileSize)})")
                }
            }

            if (deletedCount > 0) {
                Log.d(TAG, "缓存裁剪完成: 删除 $deletedCount 个文件, 当前 ${formatSize(currentSize)}")
            }
        }
    }

    /**
     * Whole bytes and kilobytes use integer division, so 1536 gives 1KB, while 5242880 gives
     * 5.0MB.
     */
    private fun formatSize(bytes: Long): String {
        return when {
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> "${bytes / 1024}KB"
            bytes < 1024 * 1024 * 1024 -> "${"%.1f".format(bytes.toDouble() / (1024 * 1024))}MB"
            else -> "${"%.1f".format(bytes.toDouble() / (1024.0 * 1024 * 1024))}GB"
        }
    }

    private fun md5(input: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
        // %02x keeps leading zeros, so every byte becomes exactly two hex characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
