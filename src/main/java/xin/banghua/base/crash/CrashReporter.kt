/*
 * Installs a process-wide uncaught-exception handler that turns a crash into JSON, writes it to a
 * .log file, and POSTs it from a daemon thread. The crashing thread waits up to four seconds for
 * the upload, then hands the crash to the previous handler or kills the process. init must run
 * first: it stores the application context, base URL and version that the handler and the file
 * paths read. It also queues existing .log files for upload on a single-thread executor. A file is
 * deleted only after a 2xx response, so any report that fails to upload stays on disk for the next
 * init.
 */
package xin.banghua.base.crash

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.io.use
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.infrastructure.Serializer
import org.openapitools.client.models.CrashReportRequest

/**
 * 崩溃兜底上报：
 * 1. 通过 [init] 初始化
 * 2. 崩溃时同步落本地 + 子线程异步 POST，主线程限时等待
 * 3. 启动时补发历史
 */
object CrashReporter {

    private const val TAG = "CrashReporter"
    /**
     * SharedPreferences file that holds the persisted device_id used in every report.
     */
    private const val PREFS_DEVICE = "crash_reporter_device"
    /**
     * Appended to baseUrl, which has its trailing slash trimmed, so the joined URL has a single
     * slash before the path.
     */
    private const val REPORT_PATH = "/api/crash-reports"
    private const val DIR_NAME = "crash"

    private val JSON_MEDIA: MediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Volatile so the crash thread, the upload thread and the executor see the context stored by
     * init.
     */
    @Volatile
    private var contextRef: Context? = null

    /**
     * 上报 base url，含 scheme
     */
    private var baseUrl: String = ApiClient.defaultBasePath.trimEnd('/')

    /**
     * 应用版本，由 [init] 时传入
     */
    private var appVersion: String = ""

    /**
     * Set at the start of init, so any later call to init returns before changing anything.
     */
    @Volatile
    private var initialized = false

    /** 原默认处理器，崩溃处理结束后透传 */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /** 自定义回调，用于在崩溃处理末尾追加业务逻辑（可选）。 */
    var onCrash: ((Thread, Throwable) -> Unit)? = null

    /**
     * Created lazily, only when flushPendingReports finds files. A single thread uploads pending
     * files one at a time, in listing order.
     */
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * 初始化，仅首次调用生效。
     *
     * @param context 上下文
     * @param baseUrl 上报地址，含 scheme
     * @param appVersion 应用版本
     */
    @JvmStatic
    fun init(context: Context, baseUrl: String = ApiClient.defaultBasePath, appVersion: String? = null) {
        // Only the first call takes effect. Later calls with a different baseUrl or appVersion are
        // ignored.
        if (initialized) return
        initialized = true
        contextRef = context.applicationContext
        this.baseUrl = baseUrl.trimEnd('/')
        this.appVersion = appVersion ?: ""

        // Captured before being replaced, so the crash path can pass the exception on to it at the
        // end.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> handleUncaughtException(t, e) }

        // 启动时异步补发一次历史
        flushPendingReports()
        Log.d(TAG, "CrashReporter 初始化完成, baseUrl=$baseUrl")
    }

    /**
     * Synchronized on the object, so two threads crashing together are handled one after the
     * other.
     */
    @Synchronized
    private fun handleUncaughtException(thread: Thread, throwable: Throwable) {
        Log.e(
            TAG,
            "======>>> CrashReporter 捕获到未处理异常 thread=${thread.name} error=${throwable.javaClass.name}: ${throwable.message}"
        )
        try {
            val jsonString = buildReport(thread, throwable)
            // 同步落盘（兜底，不依赖网络）
            val localFile = writeToLocal(jsonString)

            // 子线程异步上报：本地落盘失败时先写临时文件，仍失败则直接上报字符串
            val uploadThread = Thread {
                try {
                    // Fallback order is the saved file, then a second write attempt, then the
                    // in-memory JSON string, so a report is still sent when disk writes fail.
                    val fileToUpload = localFile ?: writeTempFile(jsonString)
                    if (fileToUpload != null) {
                        uploadFile(fileToUpload)
                    } else {
                        uploadString(jsonString)
                    }
                } catch (t: Throwable) {
                    Log.e(TAG, "崩溃异步上报失败", t)
                }
            }
            // Daemon, so an upload that is still running cannot keep the process alive.
            uploadThread.isDaemon = true
            uploadThread.start()

            // 主线程等待上传完成（设置超时上限，防止永远阻塞）
            try {
                // After 4000 ms the crash path continues even if the upload has not finished. The
                // request timeouts are 5000 ms per phase, so a slow server can outlast this wait.
                // In that case the file remains for the next flush.
                uploadThread.join(4000) // 最多等4秒
            } catch (e: InterruptedException) {
                Log.w(TAG, "崩溃上报等待被中断", e)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "崩溃处理异常", e)
        }

        // 业务回调
        try {
            // Errors from the callback are swallowed, so the default handler below is still
            // reached.
            onCrash?.invoke(thread, throwable)
        } catch (_: Throwable) {
        }

        // 透传给原默认处理器，没有则直接结束进程
        val dh = defaultHandler
        if (dh != null) {
            dh.uncaughtException(thread, throwable)
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    /**
     * 获取或生成设备唯一 ID（持久化）
     */
    private fun getDeviceId(ctx: Context?): String? {
        if (ctx == null) return null
        return try {
            val sp = ctx.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE)
            // An empty stored id counts as missing and is replaced. apply() writes asynchronously,
            // so a crash right after it may lose the new id.
            sp.getString("device_id", null)?.takeIf { it.isNotEmpty() } ?: run {
                val newId = UUID.randomUUID().toString()
                sp.edit().putString("device_id", newId).apply()
                newId
            }
        } catch (e: Throwable) {
            Log.w(TAG, "获取 deviceId 失败", e)
            null
        }
    }

    /**
     * 使用 Moshi 序列化崩溃上报请求体，失败时回退为手写 JSON。
     */
    private fun buildReport(thread: Thread, throwable: Throwable): String {
        val stackTrace = Log.getStackTraceString(throwable)
        val manufacturer = Build.BRAND
        val model = Build.MODEL
        val product = Build.DEVICE
        val deviceId = getDeviceId(contextRef)
        val systemVersion = Build.VERSION.RELEASE
        val sdkInt = Build.VERSION.SDK_INT
        val appVer = this.appVersion
        val threadName = thread.name
        val errorClass = throwable.javaClass.name
        // Falls back to the class name, so errorMsg is never null, even for exceptions without a
        // message.
        val errorMsg = throwable.message ?: throwable.javaClass.name

        val bean = CrashReportRequest(
            "android",
            stackTrace,
            null,
            manufacturer,
            model,
            product,
            deviceId,
            systemVersion,
            sdkInt,
            appVer,
            threadName,
            errorClass,
            errorMsg
        )
        return try {
            // A new Moshi instance is built on every call. If serialization throws, the fallback
            // JSON keeps only platform, stackTrace and errorClass.
            Serializer.moshiBuilder.build().adapter(CrashReportRequest::class.java).toJson(bean)
        } catch (e: Throwable) {
            Log.e(TAG, "崩溃上报序列化失败, 回退手写JSON", e)
            // 极端兜底
            "{\"platform\":\"android\",\"stackTrace\":" + quote(stackTrace) +
                ",\"errorClass\":" + quote(errorClass) + "}"
        }
    }

    /**
     * Escapes only quote, backslash, newline, carriage return and tab. For example, say "hi"
     * becomes "say \"hi\"", quotes included. Other control characters are copied unchanged.
     */
    private fun quote(s: String): String {
        val sb = StringBuilder("\"")
        for (c in s) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                else -> sb.append(c)
            }
        }
        sb.append("\"")
        return sb.toString()
    }

    /**
     * Same directory and naming as writeToLocal, used as a second attempt when the first write
     * returned null.
     */
    private fun writeTempFile(jsonString: String): File? {
        val ctx = contextRef ?: return null
        return try {
            val dir = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, DIR_NAME)
            if (!dir.exists()) dir.mkdirs()
            // The name carries a millisecond timestamp plus .log, which is the suffix
            // flushPendingReports looks for.
            val fileName = "crash_${SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date())}.log"
            val file = File(dir, fileName)
            FileWriter(file).use { it.write(jsonString) }
            file
        } catch (t: Throwable) {
            Log.e(TAG, "临时落盘失败", t)
            null
        }
    }

    private fun writeToLocal(jsonString: String): File? {
        val ctx = contextRef ?: return null
        return try {
            // Uses external app storage, or internal storage when that is unavailable. This is the
            // same choice flushPendingReports makes, so files written here are found on the next
            // start.
            val dir = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, DIR_NAME)
            if (!dir.exists()) dir.mkdirs()
            val fileName = "crash_${SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date())}.log"
            val file = File(dir, fileName)
            FileWriter(file).use { it.write(jsonString) }
            Log.d(TAG, "崩溃日志已写入: ${file.absolutePath}")
            file
        } catch (t: Throwable) {
            Log.e(TAG, "崩溃日志本地写入失败", t)
            null
        }
    }

    /**
     * 同步上传固定字符串，成功返回 true（用于补发与主路径）
     *
     * - 成功(2xx) 且 fileToUpload 非 null：删除该文件
     * - 失败(非2xx)：仅记录，保留文件供下次补发
     * - 异常：仅记录，保留文件供下次补发
     */
    private fun uploadFileSync(jsonString: String, fileToUpload: File?, timeoutMs: Long): Boolean {
        return try {
            val url = "$baseUrl$REPORT_PATH"
            // Builds a new client for each call, applying one timeout to connect, read and write.
            val client = OkHttpClient.Builder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build()
            val body = jsonString.toRequestBody(JSON_MEDIA)
            val request = Request.Builder()
                .url(url)
                .header("Content-Type", "application/json; charset=utf-8")
                .post(body)
                .build()
            client.newCall(request).execute().use { resp ->
                val respBody = try { resp.body?.string() } catch (_: Throwable) { "" }
                Log.d(TAG, "崩溃上报完成: url=$url file=${fileToUpload?.name}, code=${resp.code}, body=$respBody")
                // Only 2xx counts as success. The result is true even when deleting the file
                // fails, in which case the file is uploaded again on the next flush.
                if (resp.isSuccessful) {
                    // 上报成功：删除已上报的文件
                    if (fileToUpload != null && fileToUpload.exists() && fileToUpload.delete()) {
                        Log.d(TAG, "已删除已上报的崩溃日志: ${fileToUpload.name}")
                    }
                    true
                } else {
                    // 上报失败：保留文件，下次补发
                    Log.w(TAG, "崩溃上报失败(status=${resp.code}), body=$respBody, 保留文件待下次补发")
                    false
                }
            }
        } catch (t: Throwable) {
            // 异常：保留文件，下次补发
            Log.e(TAG, "崩溃上报异常: url=$baseUrl$REPORT_PATH, 保留文件待下次补发", t)
            // Every exception is caught here, so callers on the crash thread and the executor
            // never see a failure.
            false
        }
    }

    private fun uploadFile(fileToUpload: File?) {
        // Skips missing files, such as ones already deleted after a successful upload.
        if (fileToUpload == null || !fileToUpload.exists()) return
        uploadFileSync(fileToUpload.readText(), fileToUpload, 5_000L)
    }

    private fun uploadString(jsonString: String) {
        // With no file there is nothing to delete or retry, so a failure here loses the report.
        uploadFileSync(jsonString, null, 5_000L)
    }

    /**
     * 逐条补发之前未及时上报的崩溃日志。
     *
     * - 由 [init] 调用，在后台线程执行
     * - 成功2xx：删除对应文件
     * - 失败/异常：保留对应文件，下次启动继续尝试
     */
    private fun flushPendingReports() {
        // Listing happens on the calling thread, and only the uploads move to the executor.
        val ctx = contextRef ?: return
        val dir = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, DIR_NAME)
        if (!dir.exists() || !dir.isDirectory) return
        // Only regular files ending in .log are picked up. listFiles returns null on an I/O error,
        // which ends the flush.
        val files = dir.listFiles { f -> f.isFile && f.name.endsWith(".log") } ?: return
        if (files.isEmpty()) return
        Log.d(TAG, "发现 ${files.size} 个待补发的崩溃日志")
        // 在后台线程逐个上报，避免阻塞启动
        executor.execute {
            // Each file gets its own request with 5000 ms timeouts. A failed file stays in the
            // directory for the next start.
            for (f in files) {
                uploadFile(f)
            }
        }
    }
}
