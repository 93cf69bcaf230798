/*
 * Reads a static field by class name and field name, lifting access checks so private fields work
 * too. Any lookup or linkage failure becomes null.
 */
package com.quaralia.core.util.reflect

/**
 * Reads static fields by name through reflection.
 */
object ReflectUtil {
    /** The value of the static field [fieldName] of class [className]; null when either is missing. */
    @JvmStatic
    fun getField(className: String, fieldName: String): Any? = try {
        Class.forName(className).getDeclaredField(fieldName).apply { isAccessible = true }.get(null)
    } catch (e: ReflectiveOperationException) {
        null
    } catch (e: LinkageError) {
        null
    }
}
