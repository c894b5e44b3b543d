package ovh.devcraft.smo.data

import java.awt.MouseInfo
import java.awt.Point
import java.awt.Rectangle
import java.awt.Robot
import java.nio.file.Files
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import ovh.devcraft.smo.data.input.CursorPollerFactory
import ovh.devcraft.smo.waitUntil
import relay.relayServer

class WSClientControllerTest {
    companion object {
        private val server = relayServer().start(wait = false)

        @JvmStatic
        @AfterAll
        fun stopServer() = server.stop()
    }

    private class Client(val overlay: Rectangle = Rectangle(0, 0, 1280, 800)) {
        val repository = LocalPeerRepository(configManager, DisplayManager())
        val controller = WSClientController(repository, CursorPollerFactory.getCursorPoller())
        val uuid = repository.localPeerFlow.value.uuid
        val clicks = MutableSharedFlow<Triple<Int, Int, Int>>(extraBufferCapacity = 10)

        fun connect(address: String = "127.0.0.1") =
            controller.connectAndManageClient(address, MutableStateFlow(overlay), clicks)

        fun contextOf(other: Client) = controller.receivedPeers.value.find { it.peer.uuid == other.uuid }
    }

    private val clients = mutableListOf<Client>()

    private fun connected(overlay: Rectangle = Rectangle(0, 0, 1280, 800)) = Client(overlay).also {
        clients += it
        it.connect()
        waitUntil("connected") { it.controller.isConnected.value == FeatureState.ENABLED }
    }

    @AfterEach
    fun disconnect() = clients.forEach { it.controller.disconnect() }

    @Test
    fun `peers see each other, their names and the sink`() {
        val a = connected()
        val b = connected()
        assertEquals(a.uuid, a.controller.sessionId)
        waitUntil("each lists the other") { a.contextOf(b) != null && b.contextOf(a) != null }

        b.repository.localPeerUsernameChanged("bob")
        waitUntil("the new name shows") { a.contextOf(b)?.peer?.username == "bob" }

        a.controller.promoteLocalPeerAsSink()
        waitUntil("a is the sink") { b.controller.electedSinkFlow.value == a.uuid && a.controller.electedSinkFlow.value == a.uuid }
        // Taken: b can neither take the sink nor release it
        b.controller.promoteLocalPeerAsSink()
        b.controller.demoteLocalPeerAsSink()
        Thread.sleep(300)
        assertEquals(a.uuid, b.controller.electedSinkFlow.value)

        a.controller.disconnect()
        waitUntil("a's leaving empties b's list and frees the sink") {
            b.controller.receivedPeers.value.isEmpty() && b.controller.electedSinkFlow.value == null
        }
        waitUntil("a is disconnected") { a.controller.isConnected.value == FeatureState.DISABLED }
        assertEquals(null, a.controller.sessionId)
    }

    @Test
    fun `cursor positions inside the overlay reach the others and clicks reach the sink`() {
        val robot = Robot()
        robot.mouseMove(0, 0)
        val a = connected(Rectangle(50, 100, 640, 400))
        val b = connected()
        waitUntil("b lists a") { b.contextOf(a) != null }
        val cursorOfA = b.contextOf(a)!!.cursorFlow
        a.controller.sendCursorPosition.value = true

        robot.mouseMove(100, 200)
        waitUntil("the position within a's overlay reaches b") { cursorOfA.value.let { it.x == 50 && it.y == 100 } }
        robot.mouseMove(900, 700)
        Thread.sleep(300)
        assertEquals(50 to 100, cursorOfA.value.x to cursorOfA.value.y)

        a.controller.promoteLocalPeerAsSink()
        waitUntil("b sees a as the sink") { b.controller.electedSinkFlow.value == a.uuid }
        b.clicks.tryEmit(Triple(300, 400, 1))
        waitUntil("the sink performs the click there") { MouseInfo.getPointerInfo().location == Point(300, 400) }
    }
}

private val configManager by lazy {
    System.setProperty("user.home", Files.createTempDirectory("home").toString())
    ConfigManager().apply { initializeConfigManager() }
}
