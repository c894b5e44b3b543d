package ovh.devcraft.smo.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.github.skydoves.colorpicker.compose.ColorPickerController
import com.github.skydoves.colorpicker.compose.HsvColorPicker
import kotlinx.coroutines.channels.Channel
import org.koin.compose.koinInject
import ovh.devcraft.smo.presentation.MainScreenEvent
import ovh.devcraft.smo.presentation.MainScreenModel
import ovh.devcraft.smo.presentation.MainScreenState

/**
 * The size of the window the screen is shown in.
 */
val LocalScreenSize = staticCompositionLocalOf { DpSize.Zero }

/**
 * Shows [snackbarContent] with a snackbar that shows each message of [effectChannel] in turn.
 */
@Composable
fun setupSnackbar(effectChannel: Channel<String>, snackbarContent: @Composable () -> Unit) {
    val snackbarHostState = koinInject<SnackbarHostState>()
    LaunchedEffect(effectChannel) {
        for (message in effectChannel) snackbarHostState.showSnackbar(message)
    }
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Box(Modifier.padding(padding)) { snackbarContent() }
    }
}

/**
 * The connection, overlay, election and local peer controls.
 */
@Composable
fun BuildOperations(
    state: MainScreenState,
    onEvent: (MainScreenEvent) -> Unit,
    gridState: LazyGridState,
    screenModel: MainScreenModel,
    colorPickerController: ColorPickerController,
    currentCursorColorInstance: MutableState<Color>,
) {
    Column(
        Modifier.fillMaxWidth().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = state.serverIp,
                onValueChange = { onEvent(MainScreenEvent.ServerIpChanged(it)) },
                label = { Text("Server address") },
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            Button(onClick = { onEvent(MainScreenEvent.ConnectClicked) }, enabled = state.connectButtonEnabled) {
                Text(state.connectButtonState.label)
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Kept here while typing, since the state only follows the local peer a moment later.
            var username by remember { mutableStateOf(state.localPeer.username) }
            OutlinedTextField(
                value = username,
                onValueChange = {
                    username = it
                    onEvent(MainScreenEvent.UsernameChanged(it))
                },
                label = { Text("Username") },
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            val cursorColor = currentCursorColorInstance.value
            Button(
                onClick = { onEvent(MainScreenEvent.ShowColorPickerDialog) },
                colors = ButtonDefaults.buttonColors(
                    containerColor = cursorColor,
                    contentColor = if (cursorColor.luminance() > 0.5f) Color.Black else Color.White
                )
            ) {
                Text("Colour")
            }
        }
        Button(
            onClick = { onEvent(MainScreenEvent.ToggleOverlayClicked) },
            enabled = state.toggleOverlayButtonEnabled,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                "${state.toggleOverlayButtonState.label} (${screenModel.configManager.getOverlayToggleShortcut()}; " +
                    "${screenModel.configManager.getShortOverlayToggleShortcut()} for 5 s)"
            )
        }
        Button(
            onClick = { onEvent(MainScreenEvent.OverlayNextScreenClicked) },
            enabled = state.overlayToNextDisplayButtonEnabled,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Next screen")
        }
        Button(
            onClick = { onEvent(MainScreenEvent.ElectionButtonClicked) },
            enabled = state.sinkElectionButtonEnabled,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(state.sinkElectionButtonState.label)
        }
    }
    if (state.showColorPickerDialog) {
        AlertDialog(
            onDismissRequest = { onEvent(MainScreenEvent.DismissColorPickerDialog) },
            title = { Text("Cursor colour") },
            text = {
                HsvColorPicker(
                    modifier = Modifier.size(240.dp),
                    controller = colorPickerController,
                    initialColor = currentCursorColorInstance.value
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    val chosen = colorPickerController.selectedColor.value
                    currentCursorColorInstance.value = chosen
                    onEvent(MainScreenEvent.UserColorChanged(chosen.toArgb()))
                    onEvent(MainScreenEvent.DismissColorPickerDialog)
                }) { Text("Choose") }
            },
            dismissButton = {
                TextButton(onClick = { onEvent(MainScreenEvent.DismissColorPickerDialog) }) { Text("Cancel") }
            }
        )
    }
}

/**
 * The remote peers and the shortcuts, one tab each.
 */
@Composable
fun TabsContent(
    screenModel: MainScreenModel,
    state: MainScreenState,
    userColorInstance: MutableState<Color>,
    onEvent: (MainScreenEvent) -> Unit,
    gridState: LazyGridState,
    colorPickerController: ColorPickerController,
) {
    var selectedTab by remember { mutableIntStateOf(0) }
    val isPortrait = LocalScreenSize.current.width < LocalScreenSize.current.height
    Column(Modifier.fillMaxWidth(if (isPortrait) 1f else 0.5f).padding(8.dp)) {
        PrimaryTabRow(selectedTabIndex = selectedTab) {
            Tab(selected = selectedTab == 0, onClick = { selectedTab = 0 }, text = { Text("Peers") })
            Tab(selected = selectedTab == 1, onClick = { selectedTab = 1 }, text = { Text("Shortcuts") })
        }
        if (selectedTab == 0) {
            LazyVerticalGrid(
                columns = GridCells.Adaptive(160.dp),
                state = gridState,
                modifier = Modifier.fillMaxSize().padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(state.remotePeers.peers, key = { it.uuid }) { peer ->
                    Card {
                        Column(Modifier.padding(8.dp)) {
                            Text(peer.username, color = Color(peer.color), fontWeight = FontWeight.Bold)
                            if (peer.uuid == state.remotePeers.uuidSink) Text("Sink")
                        }
                    }
                }
            }
        } else {
            Column(Modifier.verticalScroll(rememberScrollState()).padding(top = 8.dp)) {
                screenModel.configManager.config().shortcuts.forEach { shortcut ->
                    var keyCombo by remember(shortcut.name) { mutableStateOf(shortcut.keyCombo) }
                    OutlinedTextField(
                        value = keyCombo,
                        onValueChange = {
                            keyCombo = it
                            screenModel.handleShortcutChange(shortcut.name, it)
                        },
                        label = { Text(shortcut.name) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }
}
