// Stand-in for the relay server that the app's users connect to, which can't be had here: keeps
// the connected peers and the elected sink, sends each client the others and the sink whenever
// they change, relays cursor positions to the other clients and clicks to the sink.
// Start: mvn -q compile exec:exec -Dmain.class=relay.RelayServerKt
package relay

import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ovh.devcraft.smo.Peer
import ovh.devcraft.smo.data.WSClientController
import ovh.devcraft.smo.presentation.RemotePeers

private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
private val lock = Mutex()
private val peers = LinkedHashMap<DefaultWebSocketServerSession, Peer>()
private var sinkUuid: String? = null

private suspend fun broadcastPeers() = peers.keys.forEach { session ->
    val others = peers.filterKeys { it != session }.values.toList()
    runCatching { session.send(json.encodeToString(RemotePeers(others, sinkUuid))) }
}

private suspend fun DefaultWebSocketServerSession.receive(text: String) {
    val message = json.parseToJsonElement(text).jsonObject
    val uuid = peers[this]?.uuid
    when {
        "username" in message -> {
            peers[this] = json.decodeFromJsonElement<Peer>(message)
            broadcastPeers()
        }
        "election" in message -> {
            when (message["election"]?.jsonPrimitive?.content) {
                "promote" -> if (sinkUuid == null && uuid != null) sinkUuid = uuid
                "demote" -> if (sinkUuid == uuid) sinkUuid = null
            }
            broadcastPeers()
        }
        // A click goes to the sink alone
        "third" in message -> peers.entries.find { it.value.uuid == sinkUuid && it.key != this }
            ?.key?.let { runCatching { it.send(text) } }
        // Anything else is a cursor position, for every other client
        else -> peers.keys.filter { it != this }.forEach { runCatching { it.send(text) } }
    }
}

fun relayServer(port: Int = WSClientController.PORT) = embeddedServer(CIO, port = port, host = "127.0.0.1") {
    install(WebSockets)
    routing {
        webSocket("/") {
            try {
                for (frame in incoming) {
                    if (frame is Frame.Text) lock.withLock { receive(frame.readText()) }
                }
            } finally {
                lock.withLock {
                    if (peers.remove(this)?.uuid == sinkUuid) sinkUuid = null
                    broadcastPeers()
                }
            }
        }
    }
}

fun main() {
    relayServer().start(wait = true)
}
