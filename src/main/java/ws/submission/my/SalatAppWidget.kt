/*
 * The widget provider that the manifest declares: SubmissionAppWidget with its listener property.
 */
package ws.submission.my

import android.content.SharedPreferences

class SalatAppWidget : SubmissionAppWidget() {
    override lateinit var listener: SharedPreferences.OnSharedPreferenceChangeListener
}
