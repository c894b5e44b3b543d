package ovh.devcraft.smo.data.input

import com.github.kwhat.jnativehook.GlobalScreen
import com.github.kwhat.jnativehook.mouse.NativeMouseEvent
import com.github.kwhat.jnativehook.mouse.NativeMouseListener

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object MouseNativeHook {
    /**
     * The hook is registered once only: registering it again while it runs stops its events.
     */
    init {
        if (!GlobalScreen.isNativeHookRegistered()) GlobalScreen.registerNativeHook()
    }

    /**
     * Each global mouse click, wherever it happens on the screen.
     */
    fun nativeMouseClickEventFlow(): Flow<NativeMouseEvent> = callbackFlow {
        val listener = object : NativeMouseListener {
            override fun nativeMouseClicked(nativeEvent: NativeMouseEvent?) {
                nativeEvent?.let { trySend(it) }
            }
        }
        GlobalScreen.addNativeMouseListener(listener)
        awaitClose {
            GlobalScreen.removeNativeMouseListener(listener)
        }
    }
}
