package ovh.devcraft.smo.data

import java.awt.Rectangle
import java.nio.file.Files
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import ovh.devcraft.smo.waitUntil

class LocalPeerRepositoryTest {
    private val configManager = run {
        System.setProperty("user.home", Files.createTempDirectory("home").toString())
        ConfigManager().apply { initializeConfigManager() }
    }
    private val repository = LocalPeerRepository(configManager, DisplayManager())

    @Test
    fun `the local peer takes the overlay's size`() {
        val overlay = MutableStateFlow(Rectangle(0, 0, 640, 480))
        repository.watchOverlayRectangleFlow(overlay)
        waitUntil("the peer has the overlay's size") { repository.localPeerFlow.value.let { it.width == 640 && it.height == 480 } }
        overlay.value = Rectangle(1280, 0, 1920, 1080)
        waitUntil("the peer follows the overlay") { repository.localPeerFlow.value.let { it.width == 1920 && it.height == 1080 } }
    }

    @Test
    fun `a typed name shows at once and only the last one is saved, after 2 s`() {
        repository.localPeerUsernameChanged("al")
        repository.localPeerUsernameChanged("alice")
        assertEquals("alice", repository.localPeerFlow.value.username)
        Thread.sleep(1000)
        assertEquals(System.getProperty("user.name"), configManager.config().username)
        waitUntil("the name is saved") { configManager.config().username == "alice" }
    }

    @Test
    fun `a chosen colour is saved`() {
        repository.localPeerColorChanged(0xFFFF0000.toInt())
        assertEquals(0xFFFF0000.toInt(), repository.localPeerFlow.value.color)
        waitUntil("the colour is saved") { configManager.config().color == 0xFFFF0000.toInt() }
    }
}
