/*
 * Defines the results that reduce the main screen's state: each result turns the current
 * MainScreenState into a new one through copy, setting the state and enabled flag of the connect,
 * overlay and sink-election buttons. Connection results drive the connect button and cursor-window
 * results drive the overlay buttons. Peer changes pick the sink-election button by comparing the
 * sink uuid with the local peer's uuid. Error results instead push their message onto a channel
 * and yield no state.
 */
package ovh.devcraft.smo.presentation

import kotlinx.coroutines.channels.Channel

sealed class MainScreenModelResult {

    data object Connected : MainScreenModelResult()

    data object Disconnecting : MainScreenModelResult()

    data object Connecting : MainScreenModelResult()

    data object Disconnected : MainScreenModelResult()

    data object RequestCursorWindowVisible : MainScreenModelResult()

    data object RequestCursorWindowHide : MainScreenModelResult()

    data object CursorWindowHidden : MainScreenModelResult()

    data object CursorWindowVisible : MainScreenModelResult()

    data class Error(val message: String) : MainScreenModelResult()

    data class RemotePeersChanged(val remotePeers: RemotePeers) : MainScreenModelResult()

    /**
     * Returns null only for Error; every other branch returns a modified copy of the given state.
     */
    fun processScreenModelResult(
        state: MainScreenState,
        errorMessagesChannel: Channel<String>
    ): MainScreenState? = when (this) {
        Connected -> state.copy(
            connectButtonState = ConnectButtonState.CAN_DISCONNECT,
            connectButtonEnabled = true
        ).run {
            // The sink button is re-enabled only if it was CAN_PROMOTE or CAN_DEMOTE, so
            // SINK_ELECTED, set when another peer holds the sink, stays disabled after connecting.
            if (state.sinkElectionButtonState in listOf(
                    ElectionSinkButtonState.CAN_PROMOTE,
                    ElectionSinkButtonState.CAN_DEMOTE
                )
            ) {
                copy(sinkElectionButtonEnabled = true)
            } else {
                this
            }
        }

        Connecting -> state.copy(connectButtonState = ConnectButtonState.CONNECTING, connectButtonEnabled = false)
        /**
         * Disconnecting clears the peers to an empty RemotePeers and forces the sink button back
         * to a disabled CAN_PROMOTE, whatever it was before.
         */
        Disconnected -> state.copy(
            connectButtonState = ConnectButtonState.CAN_CONNECT,
            connectButtonEnabled = true,
            sinkElectionButtonState = ElectionSinkButtonState.CAN_PROMOTE,
            sinkElectionButtonEnabled = false,
            remotePeers = RemotePeers()
        )

        Disconnecting -> state.copy(
            connectButtonState = ConnectButtonState.DISCONNECTING,
            connectButtonEnabled = false
        )

        CursorWindowHidden -> state.copy(
            toggleOverlayButtonState = CursorsOverlayButtonState.INVISIBLE,
            toggleOverlayButtonEnabled = true,
            overlayToNextDisplayButtonEnabled = false
        )

        CursorWindowVisible -> state.copy(
            toggleOverlayButtonState = CursorsOverlayButtonState.VISIBLE,
            toggleOverlayButtonEnabled = true,
            overlayToNextDisplayButtonEnabled = true
        )

        /**
         * Both request results disable the overlay buttons until a matching CursorWindowHidden or
         * CursorWindowVisible result re-enables them.
         */
        RequestCursorWindowHide,
        RequestCursorWindowVisible -> state.copy(
            toggleOverlayButtonEnabled = false,
            overlayToNextDisplayButtonEnabled = false
        )
        is Error -> {
            // trySend does not suspend, and its result is ignored, so a message the channel cannot
            // accept at once is lost.
            errorMessagesChannel.trySend(message)
            null
        }

        is RemotePeersChanged -> {
            //TODO valider ça parmi les peers connectés
            val newState = state.copy(remotePeers = remotePeers)
            // For example, a sink uuid equal to the local uuid offers demote, a null sink offers
            // promote, and any other uuid disables the button as SINK_ELECTED.
            if (remotePeers.uuidSink == state.localPeer.uuid) {
                newState.copy(
                    sinkElectionButtonState = ElectionSinkButtonState.CAN_DEMOTE,
                    sinkElectionButtonEnabled = true
                )
            } else if (remotePeers.uuidSink == null) {
                // Promoting needs a connection, so the button stays disabled while disconnected.
                newState.copy(
                    sinkElectionButtonState = ElectionSinkButtonState.CAN_PROMOTE,
                    sinkElectionButtonEnabled = state.connectButtonState == ConnectButtonState.CAN_DISCONNECT
                )
            } else {
                newState.copy(
                    sinkElectionButtonState = ElectionSinkButtonState.SINK_ELECTED,
                    sinkElectionButtonEnabled = false
                )
            }
        }
    }
}
