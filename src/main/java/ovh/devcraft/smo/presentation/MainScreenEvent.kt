package ovh.devcraft.smo.presentation

/**
 * Represents the events that can occur on the MainScreen.
 */
sealed class MainScreenEvent {
    /**
     * Event to signal that the username input has changed by the user.
     *
     * @property username The new username string input by the user.
     */
    data class UsernameChanged(val username: String) : MainScreenEvent()
    /**
     * Event to signal that the server IP input has changed by the user.
     *
     * @property serverIp The new server IP address string input by the user.
     */
    data class ServerIpChanged(val serverIp: String) : MainScreenEvent()
    /**
     * Event to signal that the 'Connect' button has been clicked by the user.
     */
    data object ConnectClicked : MainScreenEvent()
    /**
     * Event to signal that the 'Toggle Overlay' button has been clicked by the user.
     */
    data object ToggleOverlayClicked : MainScreenEvent()
    /**
     * Event to signal that the 'Overlay Next Screen' button has been clicked by the user.
     */
    data object OverlayNextScreenClicked : MainScreenEvent()

    /**
     * Carries no data, so every click is an equal, indistinguishable event for the handler.
     */
    data object ElectionButtonClicked : MainScreenEvent()

    /**
     * The color is carried as a plain Int with no range check here, so any value chosen in the
     * picker passes through unchanged.
     */
    data class UserColorChanged(val color: Int) : MainScreenEvent()

    // Events for ColorPickerDialog
    data object ShowColorPickerDialog : MainScreenEvent()
    /**
     * Paired with ShowColorPickerDialog; each only signals intent, leaving the dialog's visibility
     * state to the handler.
     */
    data object DismissColorPickerDialog : MainScreenEvent()
}
