package ovh.devcraft.smo

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import ovh.devcraft.selfupdater.SelfUpdaterLogger

/**
 * This title shows in the window's title bar.
 */
val windowTitle = "CoopCursors - 0.0.6"

/**
 * Each lambda is evaluated immediately, so messages are built even when debug output is turned
 * off.
 */
fun createSelfUpdaterLogger(): SelfUpdaterLogger = object: SelfUpdaterLogger() {
	override fun debug(msg: () -> String) {
		Log.d(msg())
	}

	override fun warning(msg: () -> String) {
		Log.w(msg())
	}

	override fun error(msg: () -> String) {
		Log.e(msg())
	}

	override fun info(msg: () -> String) {
		Log.i(msg())
	}
}

/**
 * Entry point of the application.
 *
 * This function launches the main UI using [application] from Compose Desktop.
 * It sets up the initial window and renders the [App] composable,
 * which serves as the root of the user interface.
 *
 * @see App
 */
fun main() = application {
	// Closing this window ends the whole application through exitApplication.
	Window(
		onCloseRequest = ::exitApplication,
		title = windowTitle
	) {
		App()
	}
}
