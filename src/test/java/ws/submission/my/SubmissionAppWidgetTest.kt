/*
 * Places the widget through StartWidget.placeWidget under Robolectric and checks its text. The
 * text must hold six labelled twelve-hour times, carry a "Salat Times for" heading when the
 * shadowed geocoder names a locality, and read the same with nothing stored as with 0.00, 0.00.
 */
package ws.submission.my

import android.location.Address
import android.location.Geocoder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import ws.submission.my.StartWidget.Companion.placeWidget
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SubmissionAppWidgetTest {
    /** A geocoder that names a locality for every place. */
    @Implements(Geocoder::class)
    class LocalityGeocoder {
        /**
         * This replaces the listener form of getFromLocation, and it answers at once with a single
         * address.
         */
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int, listener: Geocoder.GeocodeListener) =
            listener.onGeocode(listOf(Address(Locale.US).apply { locality = "Mecca" }))
    }

    /**
     * Regex.matches needs the whole text to match, so any heading or extra line fails it.
     */
    private val sixLines = Regex(
        "Dawn Prayer: +\\d\\d:\\d\\d [ap]m\nSunrise: +\\d\\d:\\d\\d [ap]m\nNoon Prayer: +\\d\\d:\\d\\d [ap]m\n" +
            "Afternoon Prayer: +\\d\\d:\\d\\d [ap]m\nSunset Prayer: +\\d\\d:\\d\\d [ap]m\nNight Prayer: +\\d\\d:\\d\\d [ap]m"
    )

    @Test
    fun showsTodaysTimesForStoredPlace() {
        val text = placeWidget("21.42", "39.83")
        assertTrue(text, sixLines.matches(text))
    }

    @Test
    @Config(shadows = [LocalityGeocoder::class])
    fun namesTheLocalityTheGeocoderAnswers() {
        val text = placeWidget("21.42", "39.83")
        // The heading must be followed by a blank line, and everything after that blank line must
        // be the six lines.
        assertTrue(text, text.startsWith("Salat Times for Mecca\n\n") && sixLines.matches(text.substringAfter("\n\n")))
    }

    @Test
    fun showsTimesForZeroZeroWithNoPlaceStored() {
        val stored = placeWidget(null, null)
        // The second call stores "0.00" for both, and its text must equal the one shown with
        // nothing stored.
        assertTrue(stored, sixLines.matches(stored) && stored == placeWidget("0.00", "0.00"))
    }
}
