package ovh.devcraft.smo.data

import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.Rectangle

/**
 * Reads the displays from AWT, in the coordinate space of AWT windows.
 */
class DisplayManager {
    fun getPrimaryScreenBounds(): Rectangle =
        GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.bounds

    fun getPrimaryScreenDimension(): Dimension = getPrimaryScreenBounds().size

    fun getDisplaysBounds(): List<Rectangle> =
        GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map { it.defaultConfiguration.bounds }

    /**
     * The bounds of the display after the one that [current] covers (else holds its centre),
     * wrapping round to the first; with one display, that display.
     */
    fun getNextDisplayBounds(current: Rectangle, displays: List<Rectangle> = getDisplaysBounds()): Rectangle {
        val index = displays.indexOf(current).takeIf { it >= 0 }
            ?: displays.indexOfFirst { it.contains(current.centerX, current.centerY) }
        return displays[(index + 1) % displays.size]
    }
}
