/*
 * Holds a county's area code and name, both empty by default.
 */
package unnamed

class County {
    var areaCode: String = ""
    var areaName: String = ""
}
