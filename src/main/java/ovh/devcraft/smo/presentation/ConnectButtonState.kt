package ovh.devcraft.smo.presentation

/**
 * What the Connect button does next, with the label it shows.
 */
enum class ConnectButtonState(val label: String) {
    CAN_CONNECT("Connect"),
    CONNECTING("Connecting"),
    CAN_DISCONNECT("Disconnect"),
    DISCONNECTING("Disconnecting"),
}
