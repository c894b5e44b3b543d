package ovh.devcraft.smo.data

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import java.awt.EventQueue
import java.awt.Rectangle
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import ovh.devcraft.smo.Log
import ovh.devcraft.smo.data.input.ClickThroughWindowInterface

/**
 * The transparent, undecorated, always-on-top window that draws the remote peers' cursors, over
 * the primary display until moved to another one. Window calls run on the AWT event thread.
 */
class OverlayController(
    private val displayManager: DisplayManager,
    private val receivedPeers: StateFlow<List<PeerContext>>,
    private val clickThroughWindow: ClickThroughWindowInterface,
    localPeerRepository: LocalPeerRepository,
) {
    private val _overlayState = MutableStateFlow(FeatureState.DISABLED)
    val overlayState: StateFlow<FeatureState> = _overlayState.asStateFlow()

    private val _overlayRectFlow = MutableStateFlow(displayManager.getPrimaryScreenBounds())
    val overlayRectFlow: StateFlow<Rectangle> = _overlayRectFlow.asStateFlow()

    private val _clickSendingState = MutableStateFlow(false)
    val clickSendingState: StateFlow<Boolean> = _clickSendingState.asStateFlow()

    private val window by lazy {
        ComposeWindow().apply {
            isUndecorated = true
            isTransparent = true
            isAlwaysOnTop = true
            focusableWindowState = false
            bounds = overlayRectFlow.value
            setContent { CursorsOverlay() }
        }
    }

    init {
        localPeerRepository.watchOverlayRectangleFlow(overlayRectFlow)
    }

    /**
     * Keeps overlayRectFlow on the window's bounds.
     */
    fun windowSetListeners() {
        window.addComponentListener(object : ComponentAdapter() {
            override fun componentMoved(e: ComponentEvent) {
                _overlayRectFlow.value = window.bounds
            }

            override fun componentResized(e: ComponentEvent) {
                _overlayRectFlow.value = window.bounds
            }
        })
    }

    fun toggleCursorsOverlay() = EventQueue.invokeLater {
        if (window.isVisible) {
            _overlayState.value = FeatureState.DISABLING
            window.isVisible = false
            _overlayState.value = FeatureState.DISABLED
        } else {
            _overlayState.value = FeatureState.ENABLING
            window.isVisible = true
            clickThroughWindow.makeWindowClickThrough(window)
            _overlayState.value = FeatureState.ENABLED
        }
    }

    fun moveOverlayToNextDisplay() = EventQueue.invokeLater {
        window.bounds = displayManager.getNextDisplayBounds(window.bounds)
    }

    fun clickSendingToggleShortcut() {
        _clickSendingState.update { !it }
        Log.i("Click sending ${if (clickSendingState.value) "on" else "off"}")
    }

    @Composable
    private fun CursorsOverlay() {
        val peers by receivedPeers.collectAsState()
        val overlay by overlayRectFlow.collectAsState()
        Box(Modifier.fillMaxSize()) {
            peers.forEach { peerContext ->
                key(peerContext.peer.uuid) {
                    PeerCursor(peerContext, overlay)
                }
            }
        }
    }

    /**
     * The peer's position, within its own overlay, scaled to this overlay's size.
     */
    @Composable
    private fun PeerCursor(peerContext: PeerContext, overlay: Rectangle) {
        val position by peerContext.cursorFlow.collectAsState()
        val peer = peerContext.peer
        if (peer.width <= 0 || peer.height <= 0) return
        val color = Color(peer.color)
        Column(
            Modifier.offset(
                (position.x * overlay.width / peer.width).dp,
                (position.y * overlay.height / peer.height).dp
            )
        ) {
            Canvas(Modifier.size(16.dp)) {
                val arrow = Path().apply {
                    moveTo(0f, 0f)
                    lineTo(size.width, size.height * 0.6f)
                    lineTo(size.width * 0.4f, size.height * 0.7f)
                    lineTo(size.width * 0.2f, size.height)
                    close()
                }
                drawPath(arrow, color)
                drawPath(arrow, Color.Black, style = Stroke(width = 1f))
            }
            Text(peer.username, color = color)
        }
    }
}
