package ovh.devcraft.smo.data

import kotlinx.serialization.Serializable

/**
 * A named action and its key combo, written as key names joined by " + ", for example
 * "Ctrl + Space".
 */
@Serializable
data class Shortcut(val name: String, val keyCombo: String)
