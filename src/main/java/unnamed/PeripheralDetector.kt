/*
 * Turns system broadcasts into PeripheralBean events, one detector per kind: headset, USB,
 * Bluetooth and NFC, numbered 0 to 3 in the bean's first argument. Each detector checks the action
 * first and returns null for other broadcasts, so several can be tried on one intent; the bean's
 * last argument says whether the device is now present.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.nfc.NfcAdapter
import com.quaralia.app.receiver.peripheral.PeripheralBean

/** Reads one kind of peripheral from a broadcast; null when the broadcast is about another kind. */
interface PeripheralDetector {
    fun detect(context: Context, intent: Intent): PeripheralBean?
}

class HeadsetPeripheralDetector : PeripheralDetector {
    override fun detect(context: Context, intent: Intent): PeripheralBean? {
        if (intent.action != Intent.ACTION_HEADSET_PLUG) return null
        // The state extra is 1 when plugged; a missing extra counts as unplugged.
        val plugged = intent.getIntExtra("state", 0) == 1
        // An unplug carries no name, so it stands for every headset (type 0 without sign or name).
        return PeripheralBean(0, if (plugged) intent.getStringExtra("name") else null, null, plugged)
    }
}

class UsbPeripheralDetector : PeripheralDetector {
    override fun detect(context: Context, intent: Intent): PeripheralBean? {
        val active = when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> true
            UsbManager.ACTION_USB_DEVICE_DETACHED -> false
            else -> return null
        }
        // A missing device extra still yields a bean, with null name and id, rather than null.
        val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
        // Prefers the product name and falls back to the device name, which is also passed as the
        // id.
        return PeripheralBean(1, device?.productName ?: device?.deviceName, device?.deviceName, active)
    }
}

class BluetoothPeripheralDetector : PeripheralDetector {
    override fun detect(context: Context, intent: Intent): PeripheralBean? {
        val active = when (intent.action) {
            BluetoothDevice.ACTION_ACL_CONNECTED -> true
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> false
            else -> return null
        }
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        // Reading the name can throw SecurityException when the Bluetooth connect permission is
        // missing; the address is then used as the name.
        val name = try { device?.name } catch (e: SecurityException) { null }
        return PeripheralBean(2, name ?: device?.address, device?.address, active)
    }
}

class NfcPeripheralDetector : PeripheralDetector {
    override fun detect(context: Context, intent: Intent): PeripheralBean? {
        if (intent.action != NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) return null
        // Only settled states report: turning on or off returns null, and a missing extra reads as
        // off.
        val state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)
        return when (state) {
            NfcAdapter.STATE_ON -> PeripheralBean(3, "NFC", "nfc", true)
            NfcAdapter.STATE_OFF -> PeripheralBean(3, "NFC", "nfc", false)
            else -> null
        }
    }
}
