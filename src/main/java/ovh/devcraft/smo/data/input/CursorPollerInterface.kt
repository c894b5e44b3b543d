/*
 * Source of cursor positions, exposed as a flow for callers to collect.
 */
package ovh.devcraft.smo.data.input

import kotlinx.coroutines.flow.Flow

interface CursorPollerInterface {
    fun cursorPositionFlow(): Flow<CursorPosition>
}
