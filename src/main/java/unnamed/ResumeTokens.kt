/*
 * @JvmField exposes this shared RESUME_TOKEN Symbol to Java as a field.
 */
package unnamed

@JvmField
val resumeToken = Symbol("RESUME_TOKEN")
