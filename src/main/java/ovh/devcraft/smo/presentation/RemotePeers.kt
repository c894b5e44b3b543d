package ovh.devcraft.smo.presentation

import ovh.devcraft.smo.Peer

/**
 * Peers other than the local one, plus the uuid of the sink, null when none is elected.
 */
data class RemotePeers(
    val peers: List<Peer> = emptyList(),
    val uuidSink: String? = null,
) {
}
