/*
 * Holds the province list, empty until setProvinces replaces it as a whole.
 */
package unnamed

/** The areas the CST home page can show the weather of: provinces, their cities and counties. */
class AreaList {
    var provinces: List<Province> = emptyList()
        private set

    fun setProvinces(provinces: List<Province>) {
        this.provinces = provinces
    }
}
