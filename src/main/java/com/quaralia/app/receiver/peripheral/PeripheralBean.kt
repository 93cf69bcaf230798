/*
 * Describes one attached or removed device and compares devices by type, sign and name.
 */
package com.quaralia.app.receiver.peripheral

/**
 * A peripheral reported by a broadcast. Equal when type, sign and name match, so an attach and the
 * later removal of the same device are the same entry.
 *
 * @param type 0 headset, 1 USB, 2 Bluetooth, 3 NFC
 * @param sign device address or name the system gives it
 * @param active true when attached, false when removed
 */
class PeripheralBean(
    @JvmField var type: Int,
    @JvmField var name: String?,
    @JvmField var sign: String?,
    @JvmField var active: Boolean,
) {
    /** True once the user was told about this peripheral. */
    @JvmField
    var tiped = false

    /**
     * A null and an empty sign or name compare equal. active and tiped are left out, so an entry
     * keeps matching when its state changes.
     */
    override fun equals(other: Any?): Boolean =
        other is PeripheralBean && other.type == type && other.sign.orEmpty() == sign.orEmpty() && other.name.orEmpty() == name.orEmpty()

    /**
     * Uses the same fields and null handling as equals, so equal beans hash alike in sets and
     * maps.
     */
    override fun hashCode(): Int = (type * 31 + sign.orEmpty().hashCode()) * 31 + name.orEmpty().hashCode()
}
