package standin

import android.media.MediaRecorder
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/** The stand-in's microphone: where the device would write the recording, the recorder leaves a short stand-in audio file. */
@Implements(MediaRecorder::class)
class StandInMediaRecorder : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        File(outputPath).writeBytes(ByteArray(256) { (it * 7).toByte() })
    }
}
