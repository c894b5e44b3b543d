// Stand-in for the maker's self-updater library (ovh.devcraft.selfupdater), which can't be had
// here: only the members this app uses. It never downloads nor installs anything.
package ovh.devcraft.selfupdater

object Platform {
    enum class OS { WINDOWS, MACOS, LINUX }

    val currentOperatingSystem: OS = System.getProperty("os.name").lowercase().let {
        when {
            it.startsWith("windows") -> OS.WINDOWS
            it.startsWith("mac") -> OS.MACOS
            else -> OS.LINUX
        }
    }
}

abstract class SelfUpdaterLogger {
    abstract fun debug(msg: () -> String)
    abstract fun warning(msg: () -> String)
    abstract fun error(msg: () -> String)
    abstract fun info(msg: () -> String)
}

class SelfUpdater(val url: String, val installerDirectory: String, val logger: SelfUpdaterLogger)
