package ovh.devcraft.smo

import kotlinx.serialization.Serializable

/**
 * A connected user as sent to the server; width and height are the size of its overlay, so its
 * cursor positions can be scaled to another peer's overlay.
 */
@Serializable
data class Peer(
    val username: String = "",
    val color: Int = 0xFF0000FF.toInt(),
    val uuid: String = "",
    val width: Int = 0,
    val height: Int = 0,
)
