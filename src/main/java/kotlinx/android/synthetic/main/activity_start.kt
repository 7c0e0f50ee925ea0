// Generated code: the view properties that kotlin-android-extensions made for res/layout/activity_start.xml
// (the plugin does not run on Kotlin 2).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_start

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import android.widget.VideoView
import com.dravivia.aiwit.R

val Activity.video_view: VideoView get() = findViewById(R.id.video_view)
val Activity.version: TextView get() = findViewById(R.id.version)
val Activity.go_login: Button get() = findViewById(R.id.go_login)
val Activity.go_register: Button get() = findViewById(R.id.go_register)
