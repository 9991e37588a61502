// Stand-in for the org.webrtc classes that jd_chat's voice room calls (libwebrtc is not served and its native code
// cannot load here). Only the members VoiceChatForegroundService and MediasoupDeviceManager use; no media flows.
package org.webrtc

import android.content.Context

class PeerConnectionFactory private constructor(private val options: Options?) {
    class Options

    class InitializationOptions private constructor(val context: Context) {
        class Builder internal constructor(private val context: Context) {
            fun createInitializationOptions() = InitializationOptions(context)
        }

        companion object {
            @JvmStatic fun builder(context: Context) = Builder(context)
        }
    }

    class Builder internal constructor() {
        private var options: Options? = null
        fun setOptions(options: Options): Builder = apply { this.options = options }
        fun createPeerConnectionFactory(): PeerConnectionFactory {
            check(initialized) { "PeerConnectionFactory.initialize was not called" }
            return PeerConnectionFactory(options)
        }
    }

    fun createAudioSource(constraints: MediaConstraints) = AudioSource(constraints)

    fun createAudioTrack(id: String, source: AudioSource) = AudioTrack(id, source)

    companion object {
        @Volatile private var initialized = false

        // Only sets a flag here, unlike the library, which loads its native code.
        @JvmStatic fun initialize(options: InitializationOptions) {
            initialized = true
        }

        @JvmStatic fun builder() = Builder()
    }
}

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)

    @JvmField val mandatory: MutableList<KeyValuePair> = ArrayList()
}

class AudioSource internal constructor(val constraints: MediaConstraints)

open class MediaStreamTrack internal constructor(private val id: String, private val kind: String) {
    enum class State { LIVE, ENDED }

    fun id(): String = id
    fun kind(): String = kind
    /**
     * These return fixed values here, unlike libwebrtc, where they follow setEnabled and the
     * track's end.
     */
    fun enabled(): Boolean = true
    fun state(): State = State.LIVE
}

class AudioTrack internal constructor(id: String, val source: AudioSource) : MediaStreamTrack(id, "audio")

class PeerConnection {
    class Options
}

