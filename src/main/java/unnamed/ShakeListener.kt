package unnamed

/** Told when the device is shaken. */
interface ShakeListener {
    fun onShake()
}
