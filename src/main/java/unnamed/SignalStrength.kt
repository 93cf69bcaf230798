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

/** The GPS signal shown in the toolbar of an applet page, under the name the location code uses. */
typealias GpsStrength = SignalStrength
