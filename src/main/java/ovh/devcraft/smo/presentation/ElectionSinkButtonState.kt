package ovh.devcraft.smo.presentation

/**
 * Where the local peer stands in the sink election, with the label of the election button.
 */
enum class ElectionSinkButtonState(val label: String) {
    CAN_PROMOTE("Become sink"),
    PROMOTING("Becoming sink"),
    CAN_DEMOTE("Leave sink"),
    DEMOTING("Leaving sink"),
    SINK_ELECTED("Sink taken"),
}
