package ovh.devcraft.smo.data

import kotlinx.serialization.Serializable

@Serializable
data class Config(
    val username: String,
    val color: Int,
    val shortcuts: List<Shortcut> = DEFAULT_SHORTCUTS,
) {
    companion object {
        val DEFAULT_SHORTCUTS = listOf(
            Shortcut("ToggleOverlay", "Ctrl + Space"),
            Shortcut("ShortToggleOverlay", "Ctrl + Shift + Space"),
            Shortcut("ToggleOwnCursorTx", "Alt + Shift + C"),
            Shortcut("ToggleClickSending", "Alt + Shift + X"),
        )
    }

    /**
     * Puts back each default shortcut whose name this config lacks; the config must then be saved.
     */
    fun checkedForShortcuts(): ConfigCheckResult {
        val missing = DEFAULT_SHORTCUTS.filter { default -> shortcuts.none { it.name == default.name } }
        return ConfigCheckResult(copy(shortcuts = shortcuts + missing), missing.isNotEmpty())
    }
}

data class ConfigCheckResult(val config: Config, val shouldSaveConfig: Boolean)
