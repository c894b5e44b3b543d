package ovh.devcraft.smo.data

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.sendSerialized
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.serialization.kotlinx.KotlinxWebsocketSerializationConverter
import io.ktor.websocket.Frame
import io.ktor.websocket.readText

import java.awt.Rectangle
import java.awt.Robot
import java.awt.event.InputEvent

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

import ovh.devcraft.smo.CursorMessage
import ovh.devcraft.smo.Log
import ovh.devcraft.smo.data.input.CursorPollerInterface
import ovh.devcraft.smo.data.input.CursorPosition
import ovh.devcraft.smo.presentation.RemotePeers

/**
 * The connection to the relay server. The client sends its [ovh.devcraft.smo.Peer] (again on each
 * change), bare [CursorMessage]s, clicks as (x, y, button) triples ({"first", "second", "third"})
 * and election requests ({"election": "promote" or "demote"}); the server sends [RemotePeers]
 * whenever the peers or the sink change, the other peers' [CursorMessage]s and, to the sink, the
 * clicks to perform.
 */
class WSClientController(
    private val localPeerRepository: LocalPeerRepository,
    private val cursorPoller: CursorPollerInterface,
) {
    companion object {
        const val PORT = 8765
    }

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.e("Exception occurred in WSClientController", exception)
    }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val client = HttpClient(CIO) {
        install(WebSockets) {
            contentConverter = KotlinxWebsocketSerializationConverter(json)
        }
    }
    private var connectionJob: Job? = null
    private var electionRequests: MutableSharedFlow<Map<String, String>>? = null

    val isConnected = MutableStateFlow(FeatureState.DISABLED)
    /** One context per remote peer; a known peer keeps its cursorFlow across updates. */
    val receivedPeers = MutableStateFlow<List<PeerContext>>(emptyList())
    val electedSinkFlow = MutableStateFlow<String?>(null)
    /** Why a connection failed or was lost. */
    val connectionErrorFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val sendCursorPosition = MutableStateFlow(false)
    /** The local peer's uuid while connected, else null. */
    var sessionId: String? = null
        private set

    fun connectAndManageClient(
        serverIp: String,
        overlayRectFlow: StateFlow<Rectangle>,
        clickMessageFlow: Flow<Triple<Int, Int, Int>>,
    ) {
        isConnected.value = FeatureState.ENABLING
        connectionJob = scope.launch {
            try {
                // An empty host would otherwise mean localhost
                require(serverIp.isNotBlank()) { "no server address" }
                client.webSocket(host = serverIp, port = PORT, path = "/") {
                    sessionId = localPeerRepository.localPeerFlow.value.uuid
                    val requests = MutableSharedFlow<Map<String, String>>(extraBufferCapacity = 10)
                    electionRequests = requests
                    isConnected.value = FeatureState.ENABLED
                    val senders = listOf(
                        launch { localPeerRepository.localPeerFlow.collect { sendSerialized(it) } },
                        launch { requests.collect { sendSerialized(it) } },
                        launch { clickMessageFlow.collect { sendSerialized(it) } },
                        launch {
                            sendCursorPosition.collectLatest { enabled ->
                                if (enabled) sendCursorPositions(cursorPoller.cursorPositionFlow(), overlayRectFlow)
                            }
                        },
                    )
                    for (frame in incoming) {
                        if (frame is Frame.Text) receive(frame.readText())
                    }
                    senders.forEach { it.cancel() }
                    if (isConnected.value == FeatureState.ENABLED) {
                        connectionErrorFlow.emit("Connection lost: ${closeReason.await()?.message ?: "closed by the server"}")
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.w("Connection to '$serverIp' failed", e)
                connectionErrorFlow.emit("Connection to '$serverIp' failed: ${e.message ?: e}")
            } finally {
                electionRequests = null
                sessionId = null
                receivedPeers.value = emptyList()
                electedSinkFlow.value = null
                isConnected.value = FeatureState.DISABLED
            }
        }
    }

    fun disconnect() {
        isConnected.value = FeatureState.DISABLING
        connectionJob?.cancel()
    }

    fun promoteLocalPeerAsSink() {
        electionRequests?.tryEmit(mapOf("election" to "promote"))
    }

    fun demoteLocalPeerAsSink() {
        electionRequests?.tryEmit(mapOf("election" to "demote"))
    }

    private fun receive(text: String) {
        val message = json.parseToJsonElement(text).jsonObject
        when {
            "peers" in message -> {
                val remotePeers = json.decodeFromJsonElement<RemotePeers>(message)
                val known = receivedPeers.value
                receivedPeers.value = remotePeers.peers.map { peer ->
                    known.find { it.peer.uuid == peer.uuid }?.copy(peer = peer) ?: PeerContext(peer)
                }
                electedSinkFlow.value = remotePeers.uuidSink
            }

            "third" in message -> {
                val (x, y, button) = json.decodeFromJsonElement<Triple<Int, Int, Int>>(message)
                performClick(x, y, button)
            }

            else -> {
                val cursor = json.decodeFromJsonElement<CursorMessage>(message)
                receivedPeers.value.find { it.peer.uuid == cursor.uuid }
                    ?.cursorFlow?.value = CursorPosition(cursor.x, cursor.y)
            }
        }
    }

    /**
     * Performs here a click that a peer sent to this sink. The button numbers are jnativehook's:
     * 1 left, 2 right, 3 middle.
     */
    private fun performClick(x: Int, y: Int, button: Int) {
        Log.i("Performing click of button $button at ($x, $y)")
        val mask = when (button) {
            2 -> InputEvent.BUTTON3_DOWN_MASK
            3 -> InputEvent.BUTTON2_DOWN_MASK
            else -> InputEvent.BUTTON1_DOWN_MASK
        }
        Robot().apply {
            mouseMove(x, y)
            mousePress(mask)
            mouseRelease(mask)
        }
    }
}
