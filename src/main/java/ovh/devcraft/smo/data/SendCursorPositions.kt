package ovh.devcraft.smo.data

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.sendSerialized

import java.awt.Rectangle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter

import ovh.devcraft.smo.data.input.CursorPosition

context(controller: WSClientController, session: DefaultClientWebSocketSession)
internal suspend fun sendCursorPositions(
    cursorPositionFlow: Flow<CursorPosition>,
    overlayRectFlow: StateFlow<Rectangle>,
) =
    cursorPositionFlow.filter { cursorPosition ->
        overlayRectFlow.value.contains(cursorPosition.x, cursorPosition.y)
    }.collect {
        // Positions that arrive before a session id exists are dropped, not queued.
        // Sent within the overlay, whose size the peer carries, so others can scale it to theirs.
        controller.sessionId?.let { id ->
            val overlay = overlayRectFlow.value
            session.sendSerialized(it.copy(x = it.x - overlay.x, y = it.y - overlay.y).toCursorMessage(id))
        }
    }
