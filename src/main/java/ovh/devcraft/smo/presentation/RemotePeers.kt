package ovh.devcraft.smo.presentation

import kotlinx.serialization.Serializable
import ovh.devcraft.smo.Peer

/**
 * Peers other than the local one, plus the uuid of the sink, null when none is elected.
 * It is also what the relay server sends each client.
 */
@Serializable
data class RemotePeers(
    val peers: List<Peer> = emptyList(),
    val uuidSink: String? = null,
)
