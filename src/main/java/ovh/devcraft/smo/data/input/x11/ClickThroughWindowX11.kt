package ovh.devcraft.smo.data.input.x11

import androidx.compose.ui.awt.ComposeWindow
import ovh.devcraft.smo.data.input.ClickThroughWindowInterface

/**
 * X11 implementation for making the window click-through.
 * Does nothing on X11.
 */
object ClickThroughWindowX11 : ClickThroughWindowInterface {
    /**
     * Both arguments are ignored, so the window keeps receiving mouse input whatever
     * isClickThrough is.
     */
    override fun makeWindowClickThrough(composeWindow: ComposeWindow, isClickThrough: Boolean) {
    }
}
