package ovh.devcraft.smo.data

import java.awt.Rectangle
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DisplayManagerTest {
    private val left = Rectangle(0, 0, 1920, 1080)
    private val right = Rectangle(1920, 0, 1280, 800)

    @Test
    fun `the next display follows the one the overlay is on, wrapping round`() {
        val displayManager = DisplayManager()
        assertEquals(right, displayManager.getNextDisplayBounds(left, listOf(left, right)))
        assertEquals(left, displayManager.getNextDisplayBounds(right, listOf(left, right)))
        assertEquals(left, displayManager.getNextDisplayBounds(left, listOf(left)))
    }
}
