package ovh.devcraft.smo.data

import java.nio.file.Files
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import ovh.devcraft.smo.waitUntil

class ConfigManagerTest {

    private fun ConfigManager.saved(): Config =
        Json.decodeFromString(configDirPath.resolve("config.json").toFile().readText())

    private fun managerInNewHome(): ConfigManager {
        System.setProperty("user.home", Files.createTempDirectory("home").toString())
        return ConfigManager()
    }

    @Test
    fun `first start writes the defaults with the user's name`() {
        val manager = managerInNewHome().apply { initializeConfigManager() }
        waitUntil("the defaults are saved") { manager.saved().shortcuts == Config.DEFAULT_SHORTCUTS }
        assertEquals(System.getProperty("user.name"), manager.saved().username)
        assertEquals("Alt + Shift + X", manager.getClickSendingToggleShortcut())
    }

    @Test
    fun `a missing shortcut is put back and saved, an edited one kept`() {
        val manager = managerInNewHome()
        val edited = Shortcut("ToggleOverlay", "Ctrl + O")
        val partial = Config("alice", 1, listOf(edited) + Config.DEFAULT_SHORTCUTS.drop(2))
        manager.configDirPath.toFile().mkdirs()
        manager.configDirPath.resolve("config.json").toFile().writeText(Json.encodeToString(partial))

        manager.initializeConfigManager()

        val expected = listOf(edited) + Config.DEFAULT_SHORTCUTS.drop(2) + Config.DEFAULT_SHORTCUTS[1]
        assertEquals(expected, manager.config().shortcuts)
        waitUntil("the restored shortcut is saved") { manager.saved().shortcuts == expected }
        assertFalse(manager.config().checkedForShortcuts().shouldSaveConfig)
    }
}
