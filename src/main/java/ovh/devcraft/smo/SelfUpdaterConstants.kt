package ovh.devcraft.smo

import java.io.File

object SelfUpdaterConstants {
    val installerSaveDirectoryPath: String =
        File(System.getProperty("java.io.tmpdir"), "CoopCursors").absolutePath
}
