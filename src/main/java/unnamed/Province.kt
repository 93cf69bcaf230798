/*
 * Plain holder of a province's code, name and cities; the city list can only be replaced as a
 * whole.
 */
package unnamed

class Province {
    var areaCode: String = ""
    var areaName: String = ""
    var cities: List<City> = emptyList()
        private set

    fun setCities(cities: List<City>) {
        this.cities = cities
    }
}
