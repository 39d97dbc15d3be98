/*
 * Checks SalatMonthlyObject against reference clock times for a half-hour zone and for London in
 * winter and summer, each to within two minutes, and checks the labelled twelve-hour text it
 * builds. assertTimes switches the JVM default zone before parsing anything, so the input
 * calendar, the zone handed over and the expected instants all use one zone. The @After hook puts
 * the original default back so later tests see the zone they started with.
 */
package ws.submission.my

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

class SalatMonthlyObjectTest {
    private val defaultZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    /** Asserts the six times on the zone's clock, to two minutes, against the reference values. */
    private fun assertTimes(zone: String, date: String, lat: Float, lon: Float, vararg expected: String) {
        // This must come before the SimpleDateFormat below is built, because a SimpleDateFormat
        // takes the default zone when it is constructed.
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        val clock = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val c = Calendar.getInstance()
        c.time = clock.parse("$date 09:00")!!
        val times = SalatMonthlyObject.getPrayerTimeDateArrayForDate(c, lat, lon, TimeZone.getDefault())
        listOf(
            times.dawnPrayerTime, times.sunriseTime, times.noonPrayerTime,
            times.afternoonPrayerTime, times.sunsetPrayerTime, times.nightPrayerTime
        ).forEachIndexed { i, time ->
            val want = clock.parse("$date ${expected[i]}")!!.time
            // The difference is in milliseconds: 2 * 60_000 is 120,000, so 12:47 passes for
            // anything from 12:45 to 12:49.
            assertTrue("time $i was ${clock.format(time)}, not ${expected[i]}", abs(time.time - want) <= 2 * 60_000)
        }
    }

    /**
     * Kolkata is UTC+5:30, so dropping the half hour would put every time 30 minutes out, well
     * past the tolerance.
     */
    @Test
    fun halfHourZone() = assertTimes(
        "Asia/Kolkata", "2024-03-20", 19.08f, 72.88f,
        "05:30", "06:42", "12:47", "16:10", "18:50", "20:02"
    )

    @Test
    fun winterAndSummerTimeAtHighLatitude() {
        // London is on UTC+0 in January and UTC+1 in July, so the two dates together check that
        // the summer offset is applied.
        assertTimes(
            "Europe/London", "2024-01-15", 51.51f, -0.13f,
            "05:59", "08:00", "12:11", "14:02", "16:20", "18:21"
        )
        // The sun stays above 18° below the horizon all night: dawn and night come from its share of the night.
        assertTimes(
            "Europe/London", "2024-07-15", 51.51f, -0.13f,
            "02:40", "05:01", "13:08", "17:24", "21:11", "23:32"
        )
    }

    @Test
    fun labelledTwelveHourLines() {
        // Parsing "HH:mm" gives instants on the epoch day, read in df_time's zone.
        val clock = SimpleDateFormat("HH:mm").apply { timeZone = SalatMonthlyObject.df_time.timeZone }
        val times = listOf("05:30", "06:42", "12:47", "16:10", "18:50", "20:02").map { clock.parse(it)!! }
        // The labels are padded so the times line up in one column. Lines are joined by \n with no
        // trailing newline, and 16:10 is expected to come back as 04:10 pm.
        assertEquals(
            "Dawn Prayer:      05:30 am\nSunrise:          06:42 am\nNoon Prayer:      12:47 pm\n" +
                "Afternoon Prayer: 04:10 pm\nSunset Prayer:    06:50 pm\nNight Prayer:     08:02 pm",
            SalatMonthlyObject.getSalatTimesStringFromObject(
                SalatMonthlyObject(times[0], times[1], times[2], times[3], times[4], times[5])
            )
        )
    }
}
