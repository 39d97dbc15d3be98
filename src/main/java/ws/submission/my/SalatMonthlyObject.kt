/*
 * Computes one day's prayer times for a latitude, longitude and time zone by driving PrayTime,
 * then turns its "HH:mm" strings into Date instants and can render them as a 12-hour text block.
 * getPrayerTimeDateArrayForDate reads the year, month and day from the given Calendar in the
 * default zone through the private format helpers, derives the zone's current offset in hours, and
 * converts each returned string back to an instant. getSalatTimesStringFromObject consumes the
 * resulting object for display, and df_time is one formatter shared by every call.
 */
package ws.submission.my

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class SalatMonthlyObject(
    var dawnPrayerTime: Date,
    var sunriseTime: Date,
    var noonPrayerTime: Date,
    var afternoonPrayerTime: Date,
    var sunsetPrayerTime: Date,
    var nightPrayerTime: Date
) {
    companion object {
        const val shortYYYYDateFormat = "yyyy"
        const val shortMMDateFormat = "MM"
        const val shortDDDateFormat = "dd"
        /**
         * One SimpleDateFormat shared by all calls; it formats with a 12-hour clock in the default
         * time zone and locale, and the a pattern adds the AM/PM marker.
         */
        val df_time: DateFormat = SimpleDateFormat("hh:mm a")

        @Throws(ParseException::class)
        fun getPrayerTimeDateArrayForDate(
            calendarDate: Calendar,
            lat: Float,
            lon: Float,
            z: TimeZone
        ): SalatMonthlyObject {
            val objectSalatTimes = PrayTime()
            // Twenty-four-hour output is needed because the loop below splits each string at fixed
            // positions into hours and minutes.
            objectSalatTimes.timeFormat = objectSalatTimes.time24
            objectSalatTimes.calcMethod = objectSalatTimes.karachi
            objectSalatTimes.asrJuristic = objectSalatTimes.shafii
            var rawOffset = z.rawOffset
            // Daylight saving is added only when the requested date falls inside it, so dates on
            // either side of a switch get different offsets.
            if (z.inDaylightTime(calendarDate.time)) rawOffset += z.dstSavings
            val offsetMinutes = rawOffset / 1000 / 60
            // Converts milliseconds to fractional hours. For UTC+5:30, rawOffset 19,800,000 gives
            // offsetMinutes 330, then 330/60 = 5 plus 30.0/60 = 0.5, so offset is 5.5.
            val offset = offsetMinutes / 60 + offsetMinutes % 60.toDouble() / 60
            // Fields are read in the default time zone, and a null from the helper would throw
            // here through !!. The month comes from the MM pattern, so it is 1-based.
            val month = getMonth(calendarDate)!!.toInt()
            val day = getDay(calendarDate)!!.toInt()
            val year = getYear(calendarDate)!!.toInt()
            val prayerTimesString = objectSalatTimes.getDatePrayerTimes(
                year,
                month,
                day,
                lat.toDouble(),
                lon.toDouble(),
                offset
            )
            val prayerTimesDatesArray = ArrayList<Date>()
            for (prayerTime in prayerTimesString) {
                // Each string must be two-digit hours, one separator, then minutes. For example
                // "05:12" gives 5 and 12, and any other shape throws NumberFormatException.
                val hours = prayerTime.substring(0, 2)
                val minute = prayerTime.substring(3)
                val hourInt = hours.toInt()
                val minInt = minute.toInt()
                // These writes change the caller's Calendar. The Date stored below is built from
                // the parsed string, not from these fields.
                calendarDate[Calendar.DAY_OF_MONTH] = day
                calendarDate[Calendar.MONTH] = month
                calendarDate[Calendar.YEAR] = year
                calendarDate[Calendar.HOUR_OF_DAY] = hourInt
                calendarDate[Calendar.MINUTE] = minInt
                val format = SimpleDateFormat("dd-MM-yyyy HH:mm zz")
                // Parsing the local clock time as GMT and then subtracting the offset gives the
                // real instant. At +5:30, "05:12" parses to 05:12 GMT, and minus 5.5 hours is
                // 23:42 GMT the day before, which is 05:12 local.
                val date = format.parse("$day-$month-$year $hourInt:$minInt GMT")
                val calendar = Calendar.getInstance()
                calendar.time = date
                calendar.add(Calendar.MILLISECOND, -rawOffset)
                prayerTimesDatesArray.add(calendar.time)
            }
            // Entries 0 to 4 and 6 are kept, so element 5 of the result is not stored. The list
            // needs at least seven entries or this throws.
            return SalatMonthlyObject(
                prayerTimesDatesArray[0],
                prayerTimesDatesArray[1],
                prayerTimesDatesArray[2],
                prayerTimesDatesArray[3],
                prayerTimesDatesArray[4],
                prayerTimesDatesArray[6]
            )
        }

        /**
         * Builds six labelled lines padded so the times line up, then lowercases the AM/PM markers
         * that df_time produces.
         */
        fun getSalatTimesStringFromObject(salatTimeObject: SalatMonthlyObject): String {
            return ("Dawn Prayer:      " + df_time.format(salatTimeObject.dawnPrayerTime) +
                    "\nSunrise:          " + df_time.format(salatTimeObject.sunriseTime) +
                    "\nNoon Prayer:      " + df_time.format(salatTimeObject.noonPrayerTime) +
                    "\nAfternoon Prayer: " + df_time.format(salatTimeObject.afternoonPrayerTime) +
                    "\nSunset Prayer:    " + df_time.format(salatTimeObject.sunsetPrayerTime) +
                    "\nNight Prayer:     " + df_time.format(salatTimeObject.nightPrayerTime))
                .replace("AM", "am")
                .replace("PM", "pm")
        }

        private fun getMonth(calendarDate: Calendar): String? {
            return convertToDateStringFromCalendarDate(calendarDate, shortMMDateFormat)
        }

        private fun getDay(calendarDate: Calendar): String? {
            return convertToDateStringFromCalendarDate(calendarDate, shortDDDateFormat)
        }

        private fun getYear(calendarDate: Calendar): String? {
            return convertToDateStringFromCalendarDate(calendarDate, shortYYYYDateFormat)
        }

        /**
         * Formats in the default time zone rather than the Calendar's own zone, and returns null
         * only for a null Calendar.
         */
        private fun convertToDateStringFromCalendarDate(
            calendarDate: Calendar?,
            format: String
        ): String? {
            val sdf = SimpleDateFormat(format)
            sdf.timeZone = TimeZone.getDefault()
            return if (calendarDate != null) sdf.format(calendarDate.time) else null
        }
    }

}
