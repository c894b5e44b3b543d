/*
 * Holds the local peer as a state flow, seeded from the saved username and color, a random UUID
 * and the primary screen size. Username and color changes update the flow at once and are written
 * to config from a background scope, with username writes debounced by restarting a delayed job.
 * Once watched, the peer size follows an overlay rectangle flow.
 */
package ovh.devcraft.smo.data

import java.awt.Rectangle
import java.util.UUID

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import ovh.devcraft.smo.Log
import ovh.devcraft.smo.Peer

class LocalPeerRepository(
    private val configManager: ConfigManager,
    private val displayManager: DisplayManager
) {
    /**
     * The pending debounced username save, cancelled and replaced on each new username so only the
     * last value within the delay is written.
     */
    private var coroutineDelayedSaveConfig: Job? = null

    companion object {
        /**
         * Milliseconds after the last username change before saving; edits at 0 ms and 1500 ms
         * save once, at 3500 ms.
         */
        private const val DELAY_SAVE_USERNAME_UPDATE = 2000L
    }

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.e("Exception occurred in LocalPeerRepository", exception)
    }

    /**
     * SupervisorJob stops one failing save or collector from cancelling the others; failures are
     * only logged.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + exceptionHandler)

    /**
     * A new UUID is made on each construction and is not stored in the config.
     */
    val localPeerFlow = MutableStateFlow(
        Peer(
            configManager.config().username,
            configManager.config().color,
            uuid = UUID.randomUUID().toString(),
            displayManager.getPrimaryScreenDimension().width,
            displayManager.getPrimaryScreenDimension().height,
        ),
    )

    /**
     * Each call starts another collector, running until the flow completes.
     */
    internal fun watchOverlayRectangleFlow(overlayRectFlow: Flow<Rectangle>) {
        scope.launch {
            // Keep the local peer size in sync with the overlay size
            overlayRectFlow.collect { rectangle ->
                localPeerFlow.update { it.copy(width = rectangle.width, height = rectangle.height) }
            }
        }
    }

    private fun delayedSaveUsername(newValue: String) {
        coroutineDelayedSaveConfig?.cancel("New username to save before end of delay")
        coroutineDelayedSaveConfig = scope.launch {
            delay(DELAY_SAVE_USERNAME_UPDATE)
            // The config is read at write time, so fields changed meanwhile, such as color, are
            // kept.
            configManager.updateConfig(configManager.config().copy(username = newValue))
        }
    }

    fun localPeerUsernameChanged(userName: String) {
        // Updating the peer instantly so the UI refresh
        localPeerFlow.update { it.copy(username = userName) }
        // Wait a bit to save the new username in case the user write for the moment
        delayedSaveUsername(userName)
    }

    fun localPeerColorChanged(userColor: Int) {
        // Updating the peer instantly so the UI refresh
        localPeerFlow.update { it.copy(color = userColor) }
        // Color saves are not debounced; each change launches its own write.
        scope.launch {
            configManager.updateConfig(configManager.config().copy(color = userColor))
        }
    }
}
