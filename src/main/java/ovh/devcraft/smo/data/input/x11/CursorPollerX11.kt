package ovh.devcraft.smo.data.input.x11

import kotlinx.coroutines.flow.Flow
import ovh.devcraft.smo.data.input.CursorPollerInterface
import ovh.devcraft.smo.data.input.CursorPosition
import ovh.devcraft.smo.data.input.awtCursorPositionFlow

/**
 * X11 implementation for polling cursor position.
 */
object CursorPollerX11 : CursorPollerInterface {
    /**
     * Never completes: each collector polls the pointer until it is cancelled.
     */
    override fun cursorPositionFlow(): Flow<CursorPosition> = awtCursorPositionFlow()
}
