// Generated code: the view properties that kotlin-android-extensions made for res/layout/activity_user_agreement.xml
// (the plugin does not run on Kotlin 2).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_user_agreement

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import com.dravivia.aiwit.R

val Activity.activity_title: TextView get() = findViewById(R.id.activity_title)
val Activity.web_view: WebView get() = findViewById(R.id.web_view)
val Activity.btn_left: ImageButton get() = findViewById(R.id.btn_left)
