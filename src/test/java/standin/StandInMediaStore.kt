package standin

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/** The device's media store: Robolectric's MediaStore.Images.Media.getBitmap answers a blank 100x100 picture; this one reads the picked file. */
@Implements(MediaStore.Images.Media::class)
class StandInMediaStore {
    companion object {
        @JvmStatic @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap = resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    }
}

/** The device's picture store (the media provider, which Robolectric has not): a picture the app inserts is a file of that name in the device's Pictures folder, which its uri writes and reads. */
class StandInPictures : ContentProvider() {
    override fun onCreate() = true
    private var count = 0L
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val file = File(dir, values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "IMG_${count + 1}")
        println("(picture store: $file)")
        return ContentUris.withAppendedId(uri, ++count).also {
            shadowOf(context!!.contentResolver).apply { registerOutputStreamSupplier(it) { file.outputStream() }; registerInputStreamSupplier(it) { file.inputStream() } }
        }
    }
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) = null
    override fun getType(uri: Uri) = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
