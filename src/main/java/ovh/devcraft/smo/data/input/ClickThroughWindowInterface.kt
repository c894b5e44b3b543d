/*
 * Toggles click-through on a Compose window; the flag defaults to enabling it.
 */
package ovh.devcraft.smo.data.input

import androidx.compose.ui.awt.ComposeWindow

interface ClickThroughWindowInterface {
    fun makeWindowClickThrough(composeWindow: ComposeWindow, isClickThrough: Boolean = true)
}
