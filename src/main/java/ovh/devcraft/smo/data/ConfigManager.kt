/*
 * Keeps the application's settings in memory and mirrors them to a JSON file in a per-user folder
 * chosen by operating system. initializeConfigManager must run first: it reads the file or builds
 * defaults, exposes the value through a state flow, and may schedule a background write. Later
 * updates replace the flow value and then write the file on the IO dispatcher. The shortcut
 * getters read the current value and fall back to fixed strings.
 */
package ovh.devcraft.smo.data

import java.nio.file.Path
import java.nio.file.Paths

import kotlin.io.path.createDirectories
import kotlin.io.path.exists

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json

import ovh.devcraft.selfupdater.Platform
import ovh.devcraft.smo.Log

class ConfigManager {
    val configDirPath: Path
    /**
     * On Windows the folder sits under LOCALAPPDATA, or under APPDATA when LOCALAPPDATA is unset.
     */
    private val localAppData = System.getenv("LOCALAPPDATA") ?: System.getenv("APPDATA")
    private val configFilePath: Path

    private val jsonFormat = Json {
        prettyPrint = true // Pour une sauvegarde [Json] lisible
        ignoreUnknownKeys = true // Pour ignorer les nouvelles clés lors de la lecture (migration douce)
        encodeDefaults = true // S'assure que les valeurs par défaut sont bien écrites
    }

    init {
        configDirPath = when(Platform.currentOperatingSystem) {
            Platform.OS.WINDOWS -> Paths.get(localAppData, "CoopCursors")
            Platform.OS.MACOS,
            Platform.OS.LINUX -> Paths.get(System.getProperty("user.home") + "/.coopcursors")
        }
        configFilePath = configDirPath.resolve("config.json")
    }

    /**
     * Assigned only by initializeConfigManager; config(), updateConfig and configFlow throw
     * UninitializedPropertyAccessException if used before it runs.
     */
    private lateinit var _configFlow: MutableStateFlow<Config>
    /**
     * Failures in background saves are logged with their stack trace here, and SupervisorJob keeps
     * one failed save from cancelling later ones.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.e("Exception occurred ConfigManager $exception")
        for(elt in exception.stackTrace) {
            Log.e(elt.toString())
        }
    }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
    lateinit var configFlow: StateFlow<Config>

    fun initializeConfigManager() {
        _configFlow = MutableStateFlow(loadConfig())
        configFlow = _configFlow.asStateFlow()
    }

    fun config(): Config {
        return _configFlow.value
    }

    suspend fun updateConfig(config: Config) = withContext(Dispatchers.IO) {
        // The flow changes before the write, so collectors see the new value even if saving then
        // throws.
        _configFlow.update { config }
        saveConfig(config)
    }

    /**
     * Load the config from the saved file
     * @return Config the config loaded or else default config
     */
    private fun loadConfig(): Config {
        // A missing file yields defaults at once; the save runs in the background, so the file may
        // not exist yet when this returns.
        if (!configFilePath.exists()) { // If config is missing
            val defaultConfig = defaultConfig()
            scope.launch {
                saveConfig(defaultConfig)
            }
            return defaultConfig
        }

        val configContent = configFilePath.toFile().readText()
        // Unknown keys are skipped, but malformed JSON makes decoding throw, and that exception
        // leaves initializeConfigManager uncaught.
        val loadedConfig = jsonFormat.decodeFromString<Config>(configContent)

        val configCheckResult = loadedConfig.checkedForShortcuts()
        val finalConfig = configCheckResult.config

        // The shortcut check decides whether its corrected config must be written back; otherwise
        // the file stays untouched.
        if (configCheckResult.shouldSaveConfig) {
            scope.launch {
                saveConfig(finalConfig)
            }
        }
        return finalConfig
    }

    /**
     * Save the config to the file
     * @param config Config the config to save
     */
    private suspend fun saveConfig(config: Config) {
        return withContext(Dispatchers.IO) {
            // createDirectories also creates any missing parent folders.
            if (!configDirPath.exists()) {
                configDirPath.createDirectories()
            }
            val configAsString = jsonFormat.encodeToString(config)
            configFilePath.toFile().writeText(configAsString)
        }
    }

    /**
     * Gets the current [overlay toggle shortcut] configured
     * @return String a string representation of the configured [shortcut], default is "Ctrl + Space"
     */
    fun getOverlayToggleShortcut(): String {
        // The first shortcut with this exact name wins; if none matches, the fixed default is
        // returned.
        return config().shortcuts.find {
            it.name == "ToggleOverlay"
        }?.keyCombo ?: "Ctrl + Space"
    }

    fun getShortOverlayToggleShortcut(): String {
        return config().shortcuts.find {
            it.name == "ShortToggleOverlay"
        }?.keyCombo ?: "Ctrl + Shift + Space"
    }

    fun getOwnCursorTxToggleShortcut(): String {
        return config().shortcuts.find {
            it.name == "ToggleOwnCursorTx"
        }?.keyCombo ?: "Alt + Shift + C"
    }

    fun getClickSendingToggleShortcut(): String {
        return config().shortcuts.find {
            it.name == "ToggleClickSending"
        }?.keyCombo ?: "Alt + Shift + X"
    }

    private fun defaultConfig(): Config {
        return Config(
            username = System.getProperty("user.name"),
            color = 0xFF0000FF.toInt(), // opaque blue (ARGB)
            shortcuts = Config.DEFAULT_SHORTCUTS
        )
    }

}
