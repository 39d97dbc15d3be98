/*
 * One day's prayer times by the standard astronomical method: the sun's declination and equation
 * of time from the Julian day, then the hour angle at which the sun reaches each time's depression
 * below the horizon (or, for Asr, the altitude where a shadow reaches its noon length plus the
 * object's length times the juristic factor).
 */
package ws.submission.my

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

class PrayTime {
    /** Hours and minutes, zero-padded, on a 24-hour clock. */
    val time24 = "%02d:%02d"
    /** Karachi: Fajr and Isha at 18° below the horizon, Maghrib at sunset. */
    val karachi = doubleArrayOf(18.0, 18.0)
    /** Shafii: Asr when a shadow is its noon length plus once the object's length. */
    val shafii = 1

    var timeFormat = time24
    var calcMethod = karachi
    var asrJuristic = shafii

    private var latitude = 0.0
    private var jDate = 0.0

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha on the zone's clock, for a month from 1
     * to 12 and a zone offset in hours.
     */
    fun getDatePrayerTimes(
        year: Int,
        month: Int,
        day: Int,
        latitude: Double,
        longitude: Double,
        tZone: Double
    ): List<String> {
        this.latitude = latitude
        jDate = julianDate(year, month, day) - longitude / (15 * 24)
        // Each time is computed from the sun's position at a first guess of that time.
        val sunrise = sunAngleTime(0.833, 6.0, true)
        val sunset = sunAngleTime(0.833, 18.0, false)
        val times = doubleArrayOf(
            sunAngleTime(calcMethod[0], 5.0, true),
            sunrise,
            midDay(12.0),
            sunAngleTime(-acot(asrJuristic + tan(rad(abs(latitude - sunPosition(13.0)[0])))), 13.0, false),
            sunset,
            sunset,
            sunAngleTime(calcMethod[1], 18.0, false)
        )
        // Where the sun never gets that far below the horizon, a share of the night stands in.
        val night = fixHour(sunrise - sunset)
        if (times[0].isNaN()) times[0] = sunrise - calcMethod[0] / 60 * night
        if (times[6].isNaN()) times[6] = sunset + calcMethod[1] / 60 * night
        return times.map {
            val minutes = Math.floorMod(((it + tZone - longitude / 15) * 60).roundToInt(), 24 * 60)
            String.format(timeFormat, minutes / 60, minutes % 60)
        }
    }

    private fun julianDate(year: Int, month: Int, day: Int): Double {
        val y = if (month <= 2) year - 1 else year
        val m = if (month <= 2) month + 12 else month
        val a = y / 100
        return floor(365.25 * (y + 4716)) + floor(30.6001 * (m + 1)) + day + 2 - a + a / 4 - 1524.5
    }

    /** The sun's declination in degrees and the equation of time in hours at a time of the day. */
    private fun sunPosition(time: Double): DoubleArray {
        val d = jDate + time / 24 - 2451545.0
        val g = 357.529 + 0.98560028 * d
        val q = 280.459 + 0.98564736 * d
        val l = q + 1.915 * sin(rad(g)) + 0.020 * sin(rad(2 * g))
        val e = 23.439 - 0.00000036 * d
        val ra = deg(atan2(cos(rad(e)) * sin(rad(l)), cos(rad(l)))) / 15
        return doubleArrayOf(deg(asin(sin(rad(e)) * sin(rad(l)))), q / 15 - ra)
    }

    private fun midDay(time: Double) = fixHour(12 - sunPosition(time)[1])

    /** When the sun's centre is angle degrees below the horizon, before noon if ccw. */
    private fun sunAngleTime(angle: Double, time: Double, ccw: Boolean): Double {
        val decl = rad(sunPosition(time)[0])
        val lat = rad(latitude)
        val t = deg(acos((-sin(rad(angle)) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat)))) / 15
        return midDay(time) + if (ccw) -t else t
    }

    private fun rad(d: Double) = Math.toRadians(d)
    private fun deg(r: Double) = Math.toDegrees(r)
    private fun acot(x: Double) = deg(atan(1 / x))
    private fun fixHour(h: Double) = h - 24 * floor(h / 24)
}
