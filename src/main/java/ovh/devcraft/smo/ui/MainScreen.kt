/*
 * Shows the main screen: Content resolves the screen model through Koin, collects its result flow
 * and replaces the model's state with each new state, sending error messages into a channel that
 * the snackbar setup reads. mainScreenContent then lays out the operations panel and the tabs,
 * which share one grid state, color picker controller and cursor color holder. Screen orientation
 * decides their order.
 */
package ovh.devcraft.smo.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import cafe.adriel.voyager.core.screen.Screen
import com.github.skydoves.colorpicker.compose.rememberColorPickerController
import kotlinx.coroutines.channels.Channel
import org.jetbrains.compose.ui.tooling.preview.Preview
import org.koin.compose.koinInject
import ovh.devcraft.smo.presentation.MainScreenEvent
import ovh.devcraft.smo.presentation.MainScreenModel
import ovh.devcraft.smo.presentation.MainScreenState

class MainScreen : Screen {

    /**
     * Default Channel() is a rendezvous channel, so a send suspends until the snackbar side
     * receives the message.
     */
    private val errorMessagesChannel = Channel<String>()
    @Composable
    @Preview
    fun mainScreenContent(state: MainScreenState, onEvent: (MainScreenEvent) -> Unit) {
        // Resolved from Koin again here, while state and onEvent arrive as parameters; both panels
        // get this instance.
        val screenModel = koinInject<MainScreenModel>()
        val colorPickerController = rememberColorPickerController()
        val gridState = rememberLazyGridState()
        // A remember with no keys seeds this only on first composition, so later changes to the
        // local peer's color do not reset it.
        val currentCursorColorInstance = remember {
            mutableStateOf(Color(state.localPeer.color))
        }
        MaterialTheme {

            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                // Portrait needs width strictly below height, so a square 800x800 screen takes the
                // Row branch.
                val isPortrait =
                    LocalScreenSize.current.width < LocalScreenSize.current.height
                if (isPortrait) {
                    Column {
                        BuildOperations(
                            state = state,
                            onEvent = onEvent,
                            gridState,
                            screenModel,
                            colorPickerController,
                            currentCursorColorInstance
                        )
                        TabsContent(screenModel, state,userColorInstance = currentCursorColorInstance,onEvent,gridState,colorPickerController)
                    }
                } else {
                    // In landscape the tabs come first and operations second, the reverse of the
                    // portrait column.
                    Row {
                        TabsContent(screenModel, state,userColorInstance = currentCursorColorInstance,onEvent,gridState,colorPickerController)
                        BuildOperations(
                            state = state,
                            onEvent = onEvent,
                            gridState,
                            screenModel,
                            colorPickerController,
                            currentCursorColorInstance
                        )
                    }
                }
            }
        }
    }

    @Composable
    override fun Content() {
        val mainScreenModel = koinInject<MainScreenModel>()
        setupSnackbar(
            effectChannel = errorMessagesChannel,
            snackbarContent = {
                // Apply every state produced by the screen model's results
                LaunchedEffect(Unit) {
                    // Keyed on Unit, this collection starts once and is not restarted by
                    // recomposition; a null result from processScreenModelResult leaves the state
                    // unchanged.
                    mainScreenModel.screenModelResultFlow.collect { result ->
                        result.processScreenModelResult(
                            mainScreenModel.state,
                            errorMessagesChannel
                        )?.let { newState ->
                            mainScreenModel.state = newState
                        }
                    }
                }
                mainScreenContent(mainScreenModel.state, mainScreenModel::onUIEvent)
            }
        )
    }


}
