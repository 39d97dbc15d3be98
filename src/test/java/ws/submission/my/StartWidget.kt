/*
 * Starts the widget as a launcher does, with Robolectric as Android: stores -Dlat and -Dlng as the
 * Flutter app does, delivers APPWIDGET_UPDATE for a bound widget id to the receiver that the
 * manifest declares, and prints the widget's text. Run alone: mvn test -Dtest=StartWidget.
 */
package ws.submission.my

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartWidget {
    @Test
    fun start() {
        println(placeWidget(System.getProperty("lat"), System.getProperty("lng")))
    }

    companion object {
        /** Places the widget with these coordinates stored (none where null) and returns its text. */
        fun placeWidget(lat: String?, lng: String?): String {
            val context = RuntimeEnvironment.getApplication()
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            lat?.let { prefs.putString("lat", it) }
            lng?.let { prefs.putString("lng", it) }
            prefs.commit()
            val manager = shadowOf(AppWidgetManager.getInstance(context))
            manager.bindAppWidgetId(1, ComponentName(context, SalatAppWidget::class.java))
            context.sendBroadcast(
                Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setPackage(context.packageName)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(1))
            )
            shadowOf(Looper.getMainLooper()).idle()
            return manager.getViewFor(1).findViewById<TextView>(R.id.appwidget_text)!!.text.toString()
        }
    }
}
