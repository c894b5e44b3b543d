/*
 * Turns global key events from the native hook into a flow of (event, pressed) pairs and matches
 * one event, with its held modifiers, against shortcuts. The hook is registered on first use of
 * the object, each collector keeps a listener only while collecting, and unregisterNativeHook
 * shuts the hook down.
 */
package ovh.devcraft.smo.data.input

import com.github.kwhat.jnativehook.GlobalScreen
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import ovh.devcraft.smo.data.Shortcut

object KeyboardNativeHook {
    init {
        GlobalScreen.registerNativeHook()
    }

    /**
     * True marks a press and false a release; the result of trySend is ignored, so an event the
     * buffer can't take is dropped.
     */
    fun nativeKeyEventFlow(): Flow<Pair<NativeKeyEvent, Boolean>> = callbackFlow {
        val listener = object : NativeKeyListener {
            override fun nativeKeyPressed(nativeEvent: NativeKeyEvent?) {
                super.nativeKeyPressed(nativeEvent)
                nativeEvent?.let { trySend(it to true) }
            }

            override fun nativeKeyReleased(nativeEvent: NativeKeyEvent?) {
                super.nativeKeyReleased(nativeEvent)
                nativeEvent?.let { trySend(it to false) }
            }
        }
        GlobalScreen.addNativeKeyListener(listener)
        // Removing the listener when collection stops keeps listeners from piling up on the global
        // screen.
        awaitClose {
            GlobalScreen.removeNativeKeyListener(listener)
        }
    }


    fun matchEventToShortcuts(
        nativeKeyEvent: NativeKeyEvent,
        isPressedEvent: Boolean,
        shortcuts: List<Shortcut>
    ): Shortcut? {
        val eventAsString = NativeKeyEvent.getKeyText(nativeKeyEvent.keyCode)
        val comboList = mutableListOf<String>()

        if (eventAsString != "Space" && eventAsString.length != 1 && eventAsString[0].isLetter()) return null

        if (isPressedEvent) {
            if (comboList.lastOrNull() == eventAsString) return null
            comboList.add(eventAsString)
        } else {
            comboList.remove(eventAsString)
        }
        val modifiersText = NativeKeyEvent.getModifiersText(nativeKeyEvent.modifiers)
        // Modifier text is joined by "+", for example "Ctrl+Shift" gives ["Ctrl", "Shift"].
        // No modifier gives "", which is no key.
        val modList = modifiersText.split("+").filter { it.isNotEmpty() }
        comboList.addAll(modList)


        for (shortcut in shortcuts) {
            // Shortcut text is split on " + " with spaces, so "Ctrl + C" gives ["Ctrl", "C"].
            val shortcutList = shortcut.keyCombo.split(" + ")

            // Order doesn't matter: Ctrl held while C is pressed gives ["C", "Ctrl"], which has
            // the same size and set, so it matches, and the first match in list order wins.
            if (comboList.size == shortcutList.size && comboList.toSet() == shortcutList.toSet()) {
                return shortcut
            }
        }
        return null
    }

    fun unregisterNativeHook() = GlobalScreen.unregisterNativeHook()
}
