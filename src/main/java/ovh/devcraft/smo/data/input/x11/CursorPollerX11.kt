package ovh.devcraft.smo.data.input.x11

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ovh.devcraft.smo.data.input.CursorPollerInterface
import ovh.devcraft.smo.data.input.CursorPosition

/**
 * X11 implementation for polling cursor position.
 * The returned flow completes without emitting any position.
 */
object CursorPollerX11 : CursorPollerInterface {
    /**
     * Collectors get an empty flow that completes at once, so no null or position is ever emitted
     * and nothing is polled.
     */
    override fun cursorPositionFlow(): Flow<CursorPosition?> = flow {  }
}
