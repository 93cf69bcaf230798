/*
 * Accepts a nullable callback that maps a String to a String.
 */
package unnamed

interface TemplateParamsSetter {
    fun setRegisterTemplateParamsFun(callback: Callback1<in String, String>?)
}
