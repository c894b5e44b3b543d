package ovh.devcraft.smo.presentation

/**
 * Whether the cursors overlay is shown, with the label of the button that toggles it.
 */
enum class CursorsOverlayButtonState(val label: String) {
    VISIBLE("Hide overlay"),
    INVISIBLE("Show overlay"),
}
