/*
 * A home-screen widget provider that shows today's prayer times for a stored latitude and
 * longitude. onUpdate stores the Context, computes the text through getSalatTimesForToday and
 * writes it into each widget's RemoteViews. It then registers a listener that updates those
 * widgets again when the Flutter preferences change. The context, sharedPreferences and
 * salatTimesString fields carry state between these calls, so getSalatTimesForToday must run
 * before the listener is registered and before updateAppWidget reads the text. Subclasses supply
 * the listener property.
 */
package ws.submission.my

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Geocoder
import android.util.Log
import android.widget.RemoteViews
import java.io.IOException
import java.text.ParseException
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

abstract class SubmissionAppWidget : AppWidgetProvider() {
    private var context: Context? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Holds the last computed text. If a ParseException occurs, the previous value is shown again.
     */
    private var salatTimesString = ""
    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray
    ) {
        Log.e("SubmissionAppWidget: ", "onUpdate")
        this.context = context
        // There may be multiple widgets active, so update all of them
        for (i in appWidgetIds.indices) {
            updateAppWidget(context!!, appWidgetManager!!, appWidgetIds[i])
        }

        // sharedPreferences is only assigned inside getSalatTimesForToday, so registration works
        // only after the loop above has run at least once. With no widget ids it stays null and
        // nothing is registered.
        listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            for (id in appWidgetIds) updateAppWidget(context!!, appWidgetManager!!, id)
        }
        sharedPreferences?.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onEnabled(context: Context?) {
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context)
        this.context = context
        Log.d("SubmissionAppWidget: ", "onEnabled")
    }

    private fun getSalatTimesForToday(): String {
        sharedPreferences =
            this.context?.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        // Coordinates are stored as strings, and missing keys default to "0.00". A non-numeric
        // value makes toFloat throw NumberFormatException, which the ParseException catch below
        // does not handle.
        val latString = sharedPreferences?.getString("lat", "0.00")
        val lngString = sharedPreferences?.getString("lng", "0.00")
        val lat = latString?.toFloat() ?: 0.0f
        val lng = lngString?.toFloat() ?: 0.0f

        val z = TimeZone.getDefault()
        var addressLine = ""
        var timesString: String? = null

        val geocoder = this.context?.let { Geocoder(it, Locale.getDefault()) }
        // This listener form of getFromLocation delivers results asynchronously. If the callback runs
        // before the text is built in the try block, addressLine heads it there; if after, the
        // callback heads the built text and shows it on each of this provider's widgets.
        geocoder?.getFromLocation(
            lat.toDouble(),
            lng.toDouble(),
            1
        ) { addresses ->
            if (addresses.size > 0) {
                val fetchedAddress = addresses[0]
                val area = fetchedAddress.locality
                addressLine = "Salat Times for $area\n\n"
                timesString?.let { times ->
                    salatTimesString = addressLine + times
                    val views = RemoteViews(context!!.packageName, R.layout.submission_app_widget)
                    views.setTextViewText(R.id.appwidget_text, salatTimesString)
                    val manager = AppWidgetManager.getInstance(context)
                    manager.updateAppWidget(manager.getAppWidgetIds(ComponentName(context!!, javaClass)), views)
                }
            }
        }

        try {
            val c = Calendar.getInstance()

            val prayerTimeDateArrayForDate =
                SalatMonthlyObject.getPrayerTimeDateArrayForDate(c, lat, lng, z)

            timesString = SalatMonthlyObject.getSalatTimesStringFromObject(prayerTimeDateArrayForDate)
            salatTimesString = addressLine + timesString

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return salatTimesString
    }

    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        try {
            getSalatTimesForToday()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        Log.e("salatTimesString", "salatTimesString")

        // Construct the RemoteViews object
        val views = RemoteViews(context.packageName, R.layout.submission_app_widget)
        views.setTextViewText(R.id.appwidget_text, salatTimesString)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    override fun onReceive(context: Context?, intent: Intent) {
        super.onReceive(context, intent)
    }

    abstract var listener: SharedPreferences.OnSharedPreferenceChangeListener
}
