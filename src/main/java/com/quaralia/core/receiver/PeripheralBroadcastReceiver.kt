/*
 * A single receiver for the process. register adds it on the application context and unregister
 * removes it, with registered guarding both against repeats. Each broadcast goes to every Callback
 * in peripherals.
 */
package com.quaralia.core.receiver

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.nfc.NfcAdapter

/**
 * Receives the broadcasts about peripherals being attached or removed (USB devices, Bluetooth
 * connections, wired headsets, NFC) and forwards each to every party in [peripherals].
 */
object PeripheralBroadcastReceiver : FrmBroadcastReceiver() {

    @JvmField
    val peripherals: MutableList<FrmBroadcastReceiver.Callback> = ArrayList()

    private var registered = false

    @JvmStatic
    fun register(context: Context) {
        if (registered) return
        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        }
        // The application context keeps the registration from being tied to one activity's
        // lifetime.
        context.applicationContext.registerReceiver(this, filter)
        registered = true
    }

    @JvmStatic
    fun unregister(context: Context) {
        if (!registered) return
        context.applicationContext.unregisterReceiver(this)
        registered = false
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // Iterating a copy lets a callback add or remove callbacks during dispatch without
        // disturbing the loop.
        peripherals.toList().forEach { it.onReceive(context, intent) }
    }
}
