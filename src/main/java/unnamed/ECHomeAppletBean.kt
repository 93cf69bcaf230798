/*
 * Mutable holder of an applet entry's icon resource, id, name and two colors.
 */
package unnamed

data class ECHomeAppletBean(var iconRes:Int=0,var appId:String="",var name:String="",var selectedColor:Int=0,var unSelectedColor:Int=0)
