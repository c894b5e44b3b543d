package ovh.devcraft.smo

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpSize
import cafe.adriel.voyager.navigator.Navigator
import org.koin.compose.KoinApplication
import org.koin.compose.koinInject
import org.koin.dsl.koinConfiguration
import ovh.devcraft.smo.data.ConfigManager
import ovh.devcraft.smo.presentation.MainScreenModel
import ovh.devcraft.smo.ui.LocalScreenSize
import ovh.devcraft.smo.ui.MainScreen

/**
 * Root of the user interface: starts Koin and the log, then shows [MainScreen] at the window's
 * size; leaving the composition, as closing the window does, runs [MainScreenModel.onClose].
 */
@Composable
fun App() {
    KoinApplication(configuration = koinConfiguration { modules(Koin.koinAppModule) }) {
        val configManager = koinInject<ConfigManager>()
        remember(configManager) {
            Log.init(configManager.configDirPath.resolve("logs").toString())
        }
        val mainScreenModel = koinInject<MainScreenModel>()
        DisposableEffect(mainScreenModel) {
            onDispose { mainScreenModel.onClose() }
        }
        BoxWithConstraints {
            CompositionLocalProvider(LocalScreenSize provides DpSize(maxWidth, maxHeight)) {
                Navigator(MainScreen())
            }
        }
    }
}
