// Stand-in for the org.mediasoup.droid client (mediasoup-client-android is not served and its native code cannot load
// here). Only the members MediasoupDeviceManager and VoiceChatForegroundService use. Transports call their listeners
// as the client library does: the first produce/consume connects the transport (onConnect with local DTLS
// parameters), and produce asks the app for the server's producer id through onProduce. No media flows.
package org.mediasoup.droid

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import java.util.UUID

object MediasoupClient {
    /**
     * Does nothing here, unlike the library's initialize, which loads its native code.
     */
    @JvmStatic fun initialize(context: Context) {}
}

class MediasoupException(message: String) : Exception(message)

class Device {
    private var rtpCapabilities: JSONObject? = null

    fun load(routerRtpCapabilities: String, options: PeerConnection.Options?) {
        if (rtpCapabilities != null) throw MediasoupException("already loaded")
        rtpCapabilities = JSONObject(routerRtpCapabilities)
    }

    fun createSendTransport(
        listener: SendTransport.Listener, id: String, iceParameters: String, iceCandidates: String, dtlsParameters: String
    ): SendTransport = SendTransport(listener, id, loaded())

    /**
     * Works without a prior load here, unlike libmediasoupclient, which throws when the device is
     * not loaded.
     */
    fun createRecvTransport(
        listener: RecvTransport.Listener, id: String, iceParameters: String, iceCandidates: String, dtlsParameters: String
    ): RecvTransport = RecvTransport(listener, id)

    fun dispose() {
        rtpCapabilities = null
    }

    private fun loaded() = rtpCapabilities ?: throw MediasoupException("device not loaded")
}

abstract class Transport internal constructor(private val listener: Listener, val id: String) {
    interface Listener {
        fun onConnect(transport: Transport?, dtlsParameters: String?)
        fun onConnectionStateChange(transport: Transport?, connectionState: String?)
    }

    private var connected = false
    protected var closed = false
        private set

    /** The first media on a transport starts its DTLS handshake: the app must signal these parameters. */
    protected fun connectIfNeeded() {
        if (closed) throw MediasoupException("transport closed")
        if (connected) return
        connected = true
        // The fingerprint is random hex rather than the hash of a local certificate, and the state
        // turns "connected" at once with no ICE or DTLS exchange, unlike the library.
        val fingerprint = UUID.randomUUID().toString().replace("-", "").chunked(2).joinToString(":").uppercase()
        val dtls = JSONObject()
            .put("role", "client")
            .put("fingerprints", JSONArray().put(JSONObject().put("algorithm", "sha-256").put("value", fingerprint)))
        listener.onConnect(this, dtls.toString())
        listener.onConnectionStateChange(this, "connected")
    }

    open fun close() {
        closed = true
    }
}

class SendTransport internal constructor(
    private val listener: Listener, id: String, private val rtpCapabilities: JSONObject
) : Transport(listener, id) {
    interface Listener : Transport.Listener {
        fun onProduce(transport: Transport?, kind: String?, rtpParameters: String?, appData: String?): String
        fun onProduceData(transport: Transport?, sctpStreamParameters: String?, label: String?, protocol: String?, appData: String?): String
    }

    private val producers = mutableListOf<Producer>()

    /**
     * Here encodings and codecOptions are ignored, and the parameters take the first router codec
     * of the track's kind, unlike the library, which derives them from its negotiated session.
     */
    fun produce(
        listener: Producer.Listener, track: MediaStreamTrack, encodings: List<Any>?, codecOptions: String?, appData: String?
    ): Producer {
        connectIfNeeded()
        val kind = track.kind()
        val codecs = JSONArray()
        rtpCapabilities.optJSONArray("codecs")?.let { all ->
            for (i in 0 until all.length()) {
                val c = all.getJSONObject(i)
                if (c.optString("kind") == kind) {
                    codecs.put(JSONObject().put("mimeType", c.optString("mimeType"))
                        .put("payloadType", c.optInt("preferredPayloadType", 100))
                        .put("clockRate", c.optInt("clockRate")).put("channels", c.optInt("channels", 1))
                        .put("parameters", c.optJSONObject("parameters") ?: JSONObject()))
                    break
                }
            }
        }
        val rtpParameters = JSONObject()
            .put("mid", producers.size.toString())
            .put("codecs", codecs)
            .put("headerExtensions", JSONArray())
            .put("encodings", JSONArray().put(JSONObject().put("ssrc", (100_000_000..999_999_999).random())))
            .put("rtcp", JSONObject().put("cname", UUID.randomUUID().toString().take(8)))
        val producerId = this.listener.onProduce(this, kind, rtpParameters.toString(), appData ?: "{}")
        return Producer(listener, producerId, track).also { producers += it }
    }

    override fun close() {
        super.close()
        producers.toList().forEach { it.transportClosed() }
    }
}

class RecvTransport internal constructor(listener: Listener, id: String) : Transport(listener, id) {
    interface Listener : Transport.Listener

    private val consumers = mutableListOf<Consumer>()

    /**
     * Here rtpParameters is ignored and the Consumer gets no track, unlike the library.
     */
    fun consume(
        listener: Consumer.Listener, id: String, producerId: String, kind: String, rtpParameters: String
    ): Consumer {
        connectIfNeeded()
        return Consumer(listener, id, producerId, kind).also { consumers += it }
    }

    override fun close() {
        super.close()
        consumers.toList().forEach { it.transportClosed() }
    }
}

class Producer internal constructor(private val listener: Listener, val id: String, val track: MediaStreamTrack) {
    interface Listener {
        fun onTransportClose(producer: Producer?)
    }

    private var closed = false

    fun close() {
        closed = true
    }

    internal fun transportClosed() {
        if (!closed) { closed = true; listener.onTransportClose(this) }
    }
}

class Consumer internal constructor(
    private val listener: Listener, val id: String, val producerId: String, val kind: String
) {
    interface Listener {
        fun onTransportClose(consumer: Consumer?)
    }

    private var closed = false

    fun close() {
        closed = true
    }

    internal fun transportClosed() {
        if (!closed) { closed = true; listener.onTransportClose(this) }
    }
}
