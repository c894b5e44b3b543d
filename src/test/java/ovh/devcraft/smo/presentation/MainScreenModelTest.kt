package ovh.devcraft.smo.presentation

import com.github.kwhat.jnativehook.NativeInputEvent
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.koin.core.context.startKoin
import ovh.devcraft.smo.Koin
import ovh.devcraft.smo.data.FeatureState
import ovh.devcraft.smo.data.OverlayController
import ovh.devcraft.smo.waitUntil

/**
 * The screen model as the app wires it through Koin, its results applied as MainScreen does.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MainScreenModelTest {
    private val koin = run {
        System.setProperty("user.home", Files.createTempDirectory("home").toString())
        startKoin { modules(Koin.koinAppModule) }.koin
    }
    // Built on the AWT event thread, as the app's composition does, since it makes a window
    private val model = runOnEventThread { koin.get<MainScreenModel>() }
    private val overlay = koin.get<OverlayController>()
    private val errors = Channel<String>(Channel.UNLIMITED)

    init {
        thread(isDaemon = true) {
            runBlocking {
                model.screenModelResultFlow.collect { result ->
                    result.processScreenModelResult(model.state, errors)?.let { model.state = it }
                }
            }
        }
    }

    @AfterAll
    fun close() = model.onClose()

    private fun <T> runOnEventThread(block: () -> T): T {
        var result: T? = null
        SwingUtilities.invokeAndWait { result = block() }
        return result!!
    }

    private fun pressKeys(modifiers: Int, keyCode: Int) = model.processKeyEvent(
        NativeKeyEvent(NativeKeyEvent.NATIVE_KEY_PRESSED, modifiers, 0, keyCode, NativeKeyEvent.CHAR_UNDEFINED),
        true
    )

    @Test
    fun `a refused connection shows its reason and the button goes back to Connect`() {
        waitUntil("Connect is enabled") { model.state.connectButtonEnabled }
        model.onUIEvent(MainScreenEvent.ServerIpChanged("127.0.0.2"))
        model.onUIEvent(MainScreenEvent.ConnectClicked)
        val message = runBlocking { errors.receive() }
        assert("127.0.0.2" in message) { message }
        waitUntil("the button is back to Connect") {
            model.state.connectButtonState == ConnectButtonState.CAN_CONNECT && model.state.connectButtonEnabled
        }
    }

    @Test
    fun `an edited shortcut is saved and then triggers the overlay`() {
        model.handleShortcutChange("ToggleOverlay", "Ctrl + O")
        waitUntil("the shortcut is saved") {
            "Ctrl + O" in model.configManager.configDirPath.resolve("config.json").toFile().readText()
        }
        model.handleShortcutChange("ShortToggleOverlay", "")
        waitUntil("the emptied shortcut is saved") { model.configManager.config().shortcuts.any { it.keyCombo == "" } }
        model.processKeyEvent(NativeKeyEvent(NativeKeyEvent.NATIVE_KEY_RELEASED, 0, 0, NativeKeyEvent.VC_A, 'a'), false)
        pressKeys(NativeInputEvent.CTRL_L_MASK, NativeKeyEvent.VC_SPACE)
        pressKeys(NativeInputEvent.CTRL_L_MASK or NativeInputEvent.SHIFT_L_MASK, NativeKeyEvent.VC_O)
        Thread.sleep(300)
        assertEquals(FeatureState.DISABLED, overlay.overlayState.value)

        pressKeys(NativeInputEvent.CTRL_L_MASK, NativeKeyEvent.VC_O)
        waitUntil("the overlay and its buttons show") {
            model.state.toggleOverlayButtonState == CursorsOverlayButtonState.VISIBLE &&
                model.state.overlayToNextDisplayButtonEnabled
        }
        val bounds = overlay.overlayRectFlow.value
        model.onUIEvent(MainScreenEvent.OverlayNextScreenClicked)
        Thread.sleep(300)
        assertEquals(bounds, overlay.overlayRectFlow.value)

        model.onUIEvent(MainScreenEvent.ToggleOverlayClicked)
        waitUntil("the overlay hides") { model.state.toggleOverlayButtonState == CursorsOverlayButtonState.INVISIBLE }

        // A shortcut of one key, with no modifier, fires on that key alone
        model.handleShortcutChange("ToggleOverlay", "O")
        waitUntil("the one-key shortcut is saved") { model.configManager.config().shortcuts.any { it.keyCombo == "O" } }
        pressKeys(0, NativeKeyEvent.VC_O)
        waitUntil("the overlay shows again") { model.state.toggleOverlayButtonState == CursorsOverlayButtonState.VISIBLE }
        model.onUIEvent(MainScreenEvent.ToggleOverlayClicked)
    }

    @Test
    fun `click sending stays off while disconnected`() {
        pressKeys(NativeInputEvent.ALT_L_MASK or NativeInputEvent.SHIFT_L_MASK, NativeKeyEvent.VC_X)
        Thread.sleep(300)
        assertFalse(overlay.clickSendingState.value)
    }
}
