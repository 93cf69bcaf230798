/*
 * Adds start and end times to the default picture's fields; both stay zero until set.
 */
package com.quaralia.app.bean

/** A festival launch picture ("launchpic.fes"): shown instead of the default between its dates (ms). */
class FestivalLanuchBean : DefaultLanuchBean() {
    @JvmField var startdate: Long = 0
    @JvmField var enddate: Long = 0
}
