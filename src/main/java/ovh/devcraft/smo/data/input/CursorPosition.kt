/*
 * Cursor point stamped when it is created; the outgoing message keeps x and y but drops the
 * timestamp.
 */
package ovh.devcraft.smo.data.input

import java.time.Instant

import ovh.devcraft.smo.CursorMessage

data class CursorPosition(val x: Int, val y: Int, val timestamp: Instant = Instant.now()) {
    fun toCursorMessage(uuid: String) = CursorMessage(x, y, uuid)
}
