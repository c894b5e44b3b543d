package ovh.devcraft.smo

import androidx.compose.material3.SnackbarHostState
import org.koin.dsl.module
import ovh.devcraft.selfupdater.SelfUpdater
import ovh.devcraft.smo.data.ConfigManager
import ovh.devcraft.smo.data.DisplayManager
import ovh.devcraft.smo.data.LocalPeerRepository
import ovh.devcraft.smo.data.OverlayController
import ovh.devcraft.smo.data.WSClientController
import ovh.devcraft.smo.data.input.ClickThroughWindowFactory
import ovh.devcraft.smo.data.input.ClickThroughWindowInterface
import ovh.devcraft.smo.data.input.CursorPollerFactory
import ovh.devcraft.smo.data.input.CursorPollerInterface
import ovh.devcraft.smo.presentation.MainScreenModel
import ovh.devcraft.smo.updater.presentation.UpdaterScreenModel

/**
 * Holds the single Koin module that wires the app; every binding is a `single`, so each type gets
 * one shared instance for the whole app lifetime.
 */
object Koin {

    val koinAppModule = module {

        // `initializeConfigManager()` runs inside the factory, so every consumer receives an
        // already initialized ConfigManager.
        single {
            ConfigManager().apply {
                initializeConfigManager()
            }
        }

        single { SnackbarHostState() }
        single { MainScreenModel(get(), get(), get(), get(), get()) }
        single { UpdaterScreenModel(get()) }
        single {
            SelfUpdater(
                "https://downloads.example/latest",
                SelfUpdaterConstants.installerSaveDirectoryPath,
                createSelfUpdaterLogger()
            )
        }

        single<CursorPollerInterface> { CursorPollerFactory.getCursorPoller() }

        single { WSClientController(get(), get()) }
        single { DisplayManager() }
        single { LocalPeerRepository(get(), get()) }

        single<ClickThroughWindowInterface> { ClickThroughWindowFactory.getClickThroughWindow() }

        // The receivedPeers passed in is read from the same WSClientController singleton, so the
        // overlay follows that one connection's peers.
        single {
            OverlayController(
                get(), get<WSClientController>().receivedPeers, get(), get()
            )
                .apply {
                    // Listeners are attached once, at first resolution; the overlay is created
                    // lazily on first `get()`.
                    windowSetListeners()
                }
        }
    }

}
