/*
 * Small location helpers: a boolean flag in the default shared preferences recording whether
 * updates are requested, display text for a Location, and a check of whether the GPS provider is
 * enabled.
 */
package ws.submission.my

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.preference.PreferenceManager
import java.util.Objects

object Utilities {
    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The [Context].
     */
    fun requestingLocationUpdates(context: Context?): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false)
    }

    /**
     * Stores the location updates state in SharedPreferences.
     * @param requestingLocationUpdates The location updates state.
     */
    fun setRequestingLocationUpdates(
        context: Context?,
        requestingLocationUpdates: Boolean
    ) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
            .apply()
    }

    /**
     * Returns the `location` object as a human readable string.
     * @param location  The [Location].
     */
    fun getLocationText(location: Location?): String {
        // A null location gives a fixed placeholder. Otherwise latitude and longitude are
        // joined as "(lat, lon)" using Double's default string form.
        return if (location == null) "Unknown location" else "(" + location.latitude + ", " + location.longitude + ")"
    }

    fun getLocationTitle(context: Context?): String {
        // The context argument is not read, and the same string is always returned.
        return "location was updated"
    }

    /**
     * The getter and setter share this key so they read and write the same entry. An absent entry
     * reads as false.
     */
    private const val KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates"

    fun isGpsEnable(context: Context): Boolean {
        // Any exception, including a failed cast or a null manager rejected by requireNonNull, is
        // reported as GPS disabled.
        return try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            Objects.requireNonNull(manager).isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }
    }
}
