/*
 * Returns the cursor poller for the current operating system, either the Win32 or the X11
 * singleton; on macOS it throws UnsupportedOperationException, so callers there must expect that
 * failure.
 */
package ovh.devcraft.smo.data.input

import ovh.devcraft.selfupdater.Platform
import ovh.devcraft.smo.data.input.win32.CursorPollerWin32
import ovh.devcraft.smo.data.input.x11.CursorPollerX11

object CursorPollerFactory {
    fun getCursorPoller(): CursorPollerInterface = when (Platform.currentOperatingSystem) {
        Platform.OS.MACOS -> throw UnsupportedOperationException("No macos support")
        Platform.OS.WINDOWS -> CursorPollerWin32
        Platform.OS.LINUX -> CursorPollerX11
    }
}
