/*
 * Checks the Utilities helpers under Robolectric. The requesting-updates flag must round-trip
 * through set and read, starting false. Location text and its null fallback are checked, along
 * with the title. isGpsEnable must follow the GPS provider state set on the shadow
 * LocationManager.
 */
package ws.submission.my

import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun requestingLocationUpdatesFlag() {
        // Robolectric gives each test a fresh application, so nothing is stored yet and the flag
        // reads false.
        assertFalse(Utilities.requestingLocationUpdates(context))
        Utilities.setRequestingLocationUpdates(context, true)
        assertTrue(Utilities.requestingLocationUpdates(context))
        Utilities.setRequestingLocationUpdates(context, false)
        assertFalse(Utilities.requestingLocationUpdates(context))
    }

    @Test
    fun locationText() {
        val location = Location("gps").apply { latitude = 21.5; longitude = 39.25 }
        // Doubles print in their shortest form, so 39.25 appears as written, with no padding.
        assertEquals("(21.5, 39.25)", Utilities.getLocationText(location))
        assertEquals("Unknown location", Utilities.getLocationText(null))
        assertEquals("location was updated", Utilities.getLocationTitle(context))
    }

    @Test
    fun gpsEnabled() {
        val manager = shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The shadow's provider state is what isGpsEnable is expected to read.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertTrue(Utilities.isGpsEnable(context))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertFalse(Utilities.isGpsEnable(context))
    }
}
