/*
 * Pairs a peer with its own mutable cursor position flow, starting at (0, 0).
 */
package ovh.devcraft.smo.data

import kotlinx.coroutines.flow.MutableStateFlow

import ovh.devcraft.smo.Peer
import ovh.devcraft.smo.data.input.CursorPosition

data class PeerContext(val peer: Peer, val cursorFlow: MutableStateFlow<CursorPosition> = MutableStateFlow(CursorPosition(0, 0)))
