package ovh.devcraft.smo.data

/**
 * Define all possible state a feature can have
 */
enum class FeatureState {
    ENABLED,
    ENABLING,
    DISABLED,
    DISABLING
}
