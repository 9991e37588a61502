package standin

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device's media store: Robolectric's MediaStore.Images.Media.getBitmap answers a blank 100x100 picture; this one reads the picked file. */
@Implements(MediaStore.Images.Media::class)
class StandInMediaStore {
    companion object {
        @JvmStatic @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap = resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    }
}
