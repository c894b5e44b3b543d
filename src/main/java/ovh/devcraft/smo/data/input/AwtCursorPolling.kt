package ovh.devcraft.smo.data.input

import java.awt.MouseInfo

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

private const val POLL_INTERVAL_MS = 30L

/**
 * Polls java.awt.MouseInfo, in the AWT coordinate space of the overlay window, and emits each
 * position the cursor moves to; nothing is emitted while the pointer is on no known screen.
 */
internal fun awtCursorPositionFlow(): Flow<CursorPosition> = flow {
    while (true) {
        MouseInfo.getPointerInfo()?.location?.let { emit(CursorPosition(it.x, it.y)) }
        delay(POLL_INTERVAL_MS)
    }
}.distinctUntilChanged { old, new -> old.x == new.x && old.y == new.y }
