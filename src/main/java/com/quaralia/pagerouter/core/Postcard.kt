/*
 * Collects one navigation request through chained with* calls, each returning the same Postcard,
 * then hands itself to PageRouter through navigation(). All typed with* methods write into the
 * single extras Bundle. withFlags and withTransition store plain values. withTarget records where
 * navigation starts when no context is passed. Nothing is checked here: the path and all values
 * are only carried until PageRouter reads them.
 */
package com.quaralia.pagerouter.core

import android.os.Bundle
import android.os.Parcelable
import com.quaralia.pagerouter.core.callback.NavigationCallback
import java.io.Serializable

/**
 * One navigation request: the path, the extras handed to the page (Intent extras, fragment
 * arguments or the IFunc's bundle), intent flags, the transition and the target it runs from.
 */
class Postcard(val path: String) {
    /**
     * One Bundle serves the whole request, so putting a key twice keeps the last value whatever
     * its type: withInt("id", 1).withString("id", "a") leaves "id" as the String "a".
     */
    val extras = Bundle()
    /**
     * withFlags replaces the value instead of combining it: withFlags(A).withFlags(B) keeps only
     * B, so several flags must be or-ed together in one call.
     */
    var flags = 0
        private set
    /**
     * Both animation values stay -1 until withTransition sets them.
     */
    var enterAnim = -1
        private set
    var exitAnim = -1
        private set

    /** Activity, Fragment, View or Context to navigate from when navigation() gets none. */
    var target: Any? = null
        private set

    fun withTarget(target: Any?) = apply { this.target = target }
    fun withFlags(flags: Int) = apply { this.flags = flags }
    fun withTransition(enterAnim: Int, exitAnim: Int) = apply { this.enterAnim = enterAnim; this.exitAnim = exitAnim }
    /**
     * A null bundle adds nothing; otherwise its entries are copied in over any existing keys of
     * the same name.
     */
    fun withBundle(bundle: Bundle?) = apply { bundle?.let { extras.putAll(it) } }
    fun withString(key: String?, value: String?) = apply { extras.putString(key, value) }
    fun withInt(key: String?, value: Int) = apply { extras.putInt(key, value) }
    fun withLong(key: String?, value: Long) = apply { extras.putLong(key, value) }
    fun withShort(key: String?, value: Short) = apply { extras.putShort(key, value) }
    fun withByte(key: String?, value: Byte) = apply { extras.putByte(key, value) }
    fun withChar(key: String?, value: Char) = apply { extras.putChar(key, value) }
    fun withFloat(key: String?, value: Float) = apply { extras.putFloat(key, value) }
    fun withDouble(key: String?, value: Double) = apply { extras.putDouble(key, value) }
    fun withBoolean(key: String?, value: Boolean) = apply { extras.putBoolean(key, value) }
    fun withSerializable(key: String?, value: Serializable?) = apply { extras.putSerializable(key, value) }
    fun withParcelableArrayList(key: String?, value: ArrayList<out Parcelable?>?) =
        apply { extras.putParcelableArrayList(key, value) }
    fun withIntArray(key: String?, value: IntArray?) = apply { extras.putIntArray(key, value) }
    fun withLongArray(key: String?, value: LongArray?) = apply { extras.putLongArray(key, value) }
    fun withShortArray(key: String?, value: ShortArray?) = apply { extras.putShortArray(key, value) }
    fun withByteArray(key: String?, value: ByteArray?) = apply { extras.putByteArray(key, value) }
    fun withCharArray(key: String?, value: CharArray?) = apply { extras.putCharArray(key, value) }
    fun withFloatArray(key: String?, value: FloatArray?) = apply { extras.putFloatArray(key, value) }
    fun withDoubleArray(key: String?, value: DoubleArray?) = apply { extras.putDoubleArray(key, value) }
    fun withBooleanArray(key: String?, value: BooleanArray?) = apply { extras.putBooleanArray(key, value) }
    fun withStringArray(key: String?, value: Array<String?>?) = apply { extras.putStringArray(key, value) }

    /**
     * Opens the route from [context] (or the target, or the application): returns the created
     * fragment for a fragment route, null otherwise. A requestCode >= 0 starts the activity for a
     * result on the activity or fragment it is started from.
     */
    @JvmOverloads
    fun navigation(context: Any? = null, requestCode: Int = -1, callback: NavigationCallback? = null): Any? =
        PageRouter.getsInstance().navigation(this, context, requestCode, callback)
}
