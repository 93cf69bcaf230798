/*
 * Contract for registering area change, entry, exit and selection callbacks and reading the area
 * list.
 */
package unnamed

interface AreaCallbackRegistry {

    fun setOnAreaChanged(cb: Function1<in Int, Unit>)
    fun addOnAreaEntered(cb: Function2<in Int, in AreaItem?, Unit>)
    fun addOnAreaExited(cb: Function2<in Int, in AreaItem?, Unit>)
    fun setOnAreaSelected(cb: Function1<in Int, Unit>)
    fun getAreaList(): AreaList?
}
