package ovh.devcraft.smo.data.input.win32

import kotlinx.coroutines.flow.Flow
import ovh.devcraft.smo.data.input.CursorPollerInterface
import ovh.devcraft.smo.data.input.CursorPosition
import ovh.devcraft.smo.data.input.awtCursorPositionFlow

/**
 * Windows implementation for polling cursor position.
 */
object CursorPollerWin32 : CursorPollerInterface {
    override fun cursorPositionFlow(): Flow<CursorPosition> = awtCursorPositionFlow()
}
