package ovh.devcraft.smo.data.input.win32

import androidx.compose.ui.awt.ComposeWindow
import com.sun.jna.Native
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinUser
import ovh.devcraft.smo.data.input.ClickThroughWindowInterface

/**
 * Windows implementation for making the window click-through: a layered window with
 * WS_EX_TRANSPARENT lets the mouse input reach the windows below it.
 */
object ClickThroughWindowWin32 : ClickThroughWindowInterface {
    override fun makeWindowClickThrough(composeWindow: ComposeWindow, isClickThrough: Boolean) {
        val hwnd = WinDef.HWND(Native.getComponentPointer(composeWindow))
        val exStyle = User32.INSTANCE.GetWindowLong(hwnd, WinUser.GWL_EXSTYLE)
        // WS_EX_LAYERED stays when undoing, since a translucent AWT window is layered anyway.
        val newStyle = if (isClickThrough) {
            exStyle or WinUser.WS_EX_LAYERED or WinUser.WS_EX_TRANSPARENT
        } else {
            exStyle and WinUser.WS_EX_TRANSPARENT.inv()
        }
        User32.INSTANCE.SetWindowLong(hwnd, WinUser.GWL_EXSTYLE, newStyle)
    }
}
