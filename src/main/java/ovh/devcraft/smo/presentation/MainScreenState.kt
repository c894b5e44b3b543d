/*
 * Holds one immutable snapshot of the main screen: the server address, each button's state and
 * enabled flag, the local peer, the remote peers with their sink, and the dialog and election
 * flags.
 */
package ovh.devcraft.smo.presentation

import ovh.devcraft.smo.Peer

/**
 * With every default, the connect, overlay, sink election and next-display buttons start disabled
 * while both checkboxes start enabled.
 */
data class MainScreenState(
    val serverIp: String = "127.0.0.1",
    val connectButtonState: ConnectButtonState = ConnectButtonState.CAN_CONNECT,
    val connectButtonEnabled: Boolean = false,
    val toggleOverlayButtonState: CursorsOverlayButtonState = CursorsOverlayButtonState.INVISIBLE,
    val toggleOverlayButtonEnabled: Boolean = false,
    val sinkElectionButtonState: ElectionSinkButtonState = ElectionSinkButtonState.CAN_PROMOTE,
    val sinkElectionButtonEnabled: Boolean = false,
    val localPeer: Peer = Peer(),
    val remotePeers: RemotePeers = RemotePeers(),
    val showColorPickerDialog: Boolean = false,
    val overlayToNextDisplayButtonEnabled: Boolean = false,
    val isViewerModeCheckboxEnabled: Boolean = true,
    val isCursorPositionCheckboxEnabled: Boolean = true,
    val electionRequested: Boolean = false,

)
