/*
 * Converts between WGS-84, GCJ-02 and BD-09 with closed-form formulas. offset builds the GCJ-02
 * shift from two trigonometric series and scales it to degrees. wgs84ToGcj02 adds that shift and
 * gcj02ToWgs84 subtracts it. The BD-09 step removes a fixed shift and small polar corrections, and
 * bd09ToWgs84 chains it with the GCJ-02 step.
 */
package unnamed

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Conversions between the map datums used in China: WGS-84 (GPS), GCJ-02 (the national offset)
 * and BD-09 (Baidu). Each takes and returns [longitude, latitude]; points outside China are left
 * as they are by the GCJ-02 steps.
 */
object CoordinateUtils {
    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323
    private const val X_PI = PI * 3000.0 / 180.0

    /**
     * A plain bounding box: for example, (2.35, 48.86) has a longitude below 72.004, so both
     * GCJ-02 steps return it unchanged.
     */
    private fun outOfChina(lng: Double, lat: Double) = lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271

    /**
     * Raw latitude series of the shift, fed x = lng − 105 and y = lat − 35 by offset; transformLng
     * is the matching longitude series on the same inputs.
     */
    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }

    /** The GCJ-02 offset (dLng, dLat) at a WGS-84 point. */
    private fun offset(lng: Double, lat: Double): DoubleArray {
        var dLat = transformLat(lng - 105.0, lat - 35.0)
        var dLng = transformLng(lng - 105.0, lat - 35.0)
        val radLat = lat / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - EE * magic * magic
        val sqrtMagic = sqrt(magic)
        // Scales the raw terms to degrees using A(1−EE)/(1−EE·sin²lat)^1.5 for latitude and
        // A/sqrt(1−EE·sin²lat)·cos(lat) for longitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI)
        dLng = (dLng * 180.0) / (A / sqrtMagic * cos(radLat) * PI)
        return doubleArrayOf(dLng, dLat)
    }

    @JvmStatic
    fun wgs84ToGcj02(lng: Double, lat: Double): DoubleArray {
        if (outOfChina(lng, lat)) return doubleArrayOf(lng, lat)
        val d = offset(lng, lat)
        return doubleArrayOf(lng + d[0], lat + d[1])
    }

    /**
     * Computes the shift at the given point itself and subtracts it in one step, mirroring
     * wgs84ToGcj02.
     */
    @JvmStatic
    fun gcj02ToWgs84(lng: Double, lat: Double): DoubleArray {
        if (outOfChina(lng, lat)) return doubleArrayOf(lng, lat)
        val d = offset(lng, lat)
        return doubleArrayOf(lng - d[0], lat - d[1])
    }

    @JvmStatic
    fun bd09ToGcj02(lng: Double, lat: Double): DoubleArray {
        // Removes the fixed shift, then corrects the radius and angle by terms in X_PI before
        // converting back to longitude and latitude; no bounding-box check applies here.
        val x = lng - 0.0065
        val y = lat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) - 0.000003 * cos(x * X_PI)
        return doubleArrayOf(z * cos(theta), z * sin(theta))
    }

    /**
     * The out-of-China test is applied to the intermediate GCJ-02 point.
     */
    @JvmStatic
    fun bd09ToWgs84(lng: Double, lat: Double): DoubleArray = bd09ToGcj02(lng, lat).let { gcj02ToWgs84(it[0], it[1]) }
}
