/*
 * Checks UploadManager with a signed-in user across single, batch, one-by-one and base64 uploads.
 * Each upload is verified by downloading its returned URL with a plain OkHttp client and comparing
 * the bytes. Deleting works by id and by path, and a second delete of the same file must fail.
 * Local files are written to the cache directory and passed as file Uris.
 */
package xin.banghua.jd_upload

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.TestServer
import xin.banghua.jd_upload.manager.UploadManager
import java.io.File
import android.content.Context

@RunWith(AndroidJUnit4::class)
class UploadManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The sign-in happens at construction, so every test uploads as uploader.
     */
    private val server = TestServer.fresh().also { TestServer.signIn(context, it, "uploader") }
    private val uploads = UploadManager.getInstance()

    /**
     * Writes the bytes to a cache file and returns its file Uri.
     */
    private fun file(name: String, bytes: ByteArray): Uri =
        Uri.fromFile(File(context.cacheDir, name).apply { writeBytes(bytes) })

    private fun fetch(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun singleUploadReturnsUrlServingTheSameBytesThenDeleteById() = runBlocking {
        // 3000 bytes whose values follow index times 7, wrapped to a byte.
        val bytes = ByteArray(3000) { (it * 7).toByte() }
        val result = uploads.uploadSingleFile(context, file("photo.jpg", bytes), "reports")
        assertTrue(result.message, result.isSuccess)
        val vo = result.data!!
        assertEquals(3000L, vo.propertySize)
        // The file named photo.jpg must be stored with type image/jpeg.
        assertEquals("image/jpeg", vo.mimeType)
        assertArrayEquals(bytes, fetch(vo.url!!))

        assertTrue(uploads.deleteFile(context, vo.id!!).isSuccess)
        assertFalse("a deleted file is gone", uploads.deleteFile(context, vo.id!!).isSuccess)
    }

    @Test
    fun severalFilesInOneRequestAndOneByOne() = runBlocking {
        val uris = listOf(file("a.txt", "first".toByteArray()), file("b.txt", "second".toByteArray()))
        val batch = uploads.uploadMultipleFiles(context, uris)
        assertTrue(batch.message, batch.isSuccess)
        // The batch results keep request order, so the first URL serves "first".
        assertEquals(listOf("first", "second"), batch.data!!.results.map { String(fetch(it.url!!)) })

        val progress = mutableListOf<Int>()
        val oneByOne = uploads.uploadFilesIndividually(
            context, uris + Uri.fromFile(File(context.cacheDir, "missing.txt")), onFileProgress = { i, _, _ -> progress += i })
        assertEquals(2, oneByOne.data!!.successCount)
        assertEquals(1, oneByOne.data!!.failCount)
        // The callback fires once per file, including the failed one, with a 1-based index: 1, 2,
        // 3.
        assertEquals(listOf(1, 2, 3), progress)
    }

    @Test
    fun base64ImageThenDeleteByPath() = runBlocking {
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        // The upload is a data URL with a PNG type prefix around the base64 of five bytes.
        val result = uploads.uploadBase64Image(context, "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(bytes), "avatar")
        assertTrue(result.message, result.isSuccess)
        assertArrayEquals(bytes, fetch(result.data!!.url!!))
        assertTrue(uploads.deleteFileByPath(context, result.data!!.url!!).isSuccess)
        // Deleting by the returned URL works once, and the repeat fails.
        assertFalse(uploads.deleteFileByPath(context, result.data!!.url!!).isSuccess)
    }
}
