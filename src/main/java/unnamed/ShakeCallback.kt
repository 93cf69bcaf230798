package unnamed

/** Told when the device is shaken. */
interface ShakeCallback {
    fun onHearShake()
}
