package unnamed

/**
 * Declared from no signal to strong; OFF comes last and is distinct from NO_SIGNAL.
 */
enum class SignalStrength {
    NO_SIGNAL,
    WEAK,
    STRONG,
    OFF
}
