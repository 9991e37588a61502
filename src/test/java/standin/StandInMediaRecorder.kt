package standin

import android.media.MediaRecorder
import android.os.SystemClock
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource

/**
 * The stand-in's microphone: where the device would write the recording, the recorder leaves a short stand-in audio
 * file, and how long it was recorded ([lengths], which the start command's media player reads).
 */
@Implements(MediaRecorder::class)
class StandInMediaRecorder : ShadowMediaRecorder() {
    private var startedAt = 0L

    @Implementation
    override fun start() {
        super.start()
        startedAt = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun stop() {
        super.stop()
        File(outputPath).writeBytes(ByteArray(256) { (it * 7).toByte() })
        lengths[DataSource.toDataSource(outputPath)] = (SystemClock.uptimeMillis() - startedAt).toInt()
    }

    companion object {
        /** Each recording's length in ms, by its file. */
        val lengths = java.util.concurrent.ConcurrentHashMap<DataSource, Int>()
    }
}
