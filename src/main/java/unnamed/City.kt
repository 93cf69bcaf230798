package unnamed

/**
 * A region's code and name with its counties, which only setCounties replaces from outside.
 */
class City {
    var areaCode: String = ""
    var areaName: String = ""
    var counties: List<County> = emptyList()
        private set

    fun setCounties(counties: List<County>) {
        this.counties = counties
    }
}
