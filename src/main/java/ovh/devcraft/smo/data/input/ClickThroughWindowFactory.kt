/*
 * Chooses how a Compose window is made click-through by the current operating system, returning
 * the Win32 or X11 singleton for that platform.
 */
package ovh.devcraft.smo.data.input

import ovh.devcraft.selfupdater.Platform
import ovh.devcraft.smo.data.input.win32.ClickThroughWindowWin32
import ovh.devcraft.smo.data.input.x11.ClickThroughWindowX11

object ClickThroughWindowFactory {
    fun getClickThroughWindow(): ClickThroughWindowInterface = when (Platform.currentOperatingSystem) {
        Platform.OS.MACOS -> TODO()
        Platform.OS.WINDOWS -> ClickThroughWindowWin32
        Platform.OS.LINUX -> ClickThroughWindowX11
    }
}
