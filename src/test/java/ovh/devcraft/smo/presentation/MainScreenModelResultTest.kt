package ovh.devcraft.smo.presentation

import kotlinx.coroutines.channels.Channel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ovh.devcraft.smo.Peer

class MainScreenModelResultTest {
    private val channel = Channel<String>(1)
    private val local = Peer("me", uuid = "local")
    private val connected = MainScreenModelResult.Connected
        .processScreenModelResult(MainScreenState(localPeer = local), channel)!!

    private fun MainScreenState.after(result: MainScreenModelResult) =
        result.processScreenModelResult(this, channel)!!

    @Test
    fun `the election button follows the sink`() {
        assertTrue(connected.sinkElectionButtonEnabled)
        val mine = connected.after(MainScreenModelResult.RemotePeersChanged(RemotePeers(listOf(Peer()), "local")))
        assertEquals(ElectionSinkButtonState.CAN_DEMOTE, mine.sinkElectionButtonState)
        assertTrue(mine.sinkElectionButtonEnabled)

        val taken = connected.after(MainScreenModelResult.RemotePeersChanged(RemotePeers(listOf(Peer(uuid = "b")), "b")))
        assertEquals(ElectionSinkButtonState.SINK_ELECTED, taken.sinkElectionButtonState)
        assertFalse(taken.sinkElectionButtonEnabled)
        // Reconnecting while another peer holds the sink keeps the button disabled
        assertFalse(taken.after(MainScreenModelResult.Connected).sinkElectionButtonEnabled)

        val released = taken.after(MainScreenModelResult.RemotePeersChanged(RemotePeers(listOf(Peer(uuid = "b")))))
        assertEquals(ElectionSinkButtonState.CAN_PROMOTE, released.sinkElectionButtonState)
        assertTrue(released.sinkElectionButtonEnabled)
    }

    @Test
    fun `no promotion while disconnected`() {
        val disconnected = connected.after(MainScreenModelResult.Disconnected)
        assertTrue(disconnected.connectButtonEnabled)
        val emptied = disconnected.after(MainScreenModelResult.RemotePeersChanged(RemotePeers()))
        assertFalse(emptied.sinkElectionButtonEnabled)
    }

    @Test
    fun `the overlay buttons follow the overlay window`() {
        val requested = connected.after(MainScreenModelResult.RequestCursorWindowVisible)
        assertFalse(requested.toggleOverlayButtonEnabled)
        val visible = requested.after(MainScreenModelResult.CursorWindowVisible)
        assertEquals(CursorsOverlayButtonState.VISIBLE, visible.toggleOverlayButtonState)
        assertTrue(visible.toggleOverlayButtonEnabled && visible.overlayToNextDisplayButtonEnabled)
        val hidden = visible.after(MainScreenModelResult.RequestCursorWindowHide).after(MainScreenModelResult.CursorWindowHidden)
        assertEquals(CursorsOverlayButtonState.INVISIBLE, hidden.toggleOverlayButtonState)
        assertTrue(hidden.toggleOverlayButtonEnabled)
        assertFalse(hidden.overlayToNextDisplayButtonEnabled)
    }

    @Test
    fun `an error goes to the snackbar and leaves the state`() {
        assertNull(MainScreenModelResult.Error("refused").processScreenModelResult(connected, channel))
        assertEquals("refused", channel.tryReceive().getOrNull())
    }
}
