package ovh.devcraft.smo

import kotlinx.serialization.Serializable

/**
 * A cursor position of the peer whose uuid it carries, as sent through the server.
 */
@Serializable
data class CursorMessage(val x: Int, val y: Int, val uuid: String)
