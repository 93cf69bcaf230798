/*
 * Holds one area's weather as strings; every field is non-null and starts as "", so readers need
 * no null checks.
 */
package unnamed

/** Weather of the user's area on the CST home page, with the area it is for. */
class WeatherInfo {
    var weatherImg: String = ""
    var weather: String = ""
    var highTemperature: String = ""
    var lowTemperature: String = ""
    var quality: String = ""
    var areaName: String = ""
    var areaCode: String = ""
}

/** The home presenter's name for [WeatherInfo]: an area with its weather. */
typealias AreaItem = WeatherInfo
