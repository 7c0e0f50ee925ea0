// Generated code: the view properties that kotlin-android-extensions made for res/layout/activity_support_video.xml
// (the plugin does not run on Kotlin 2).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_support_video

import android.app.Activity
import android.widget.ImageButton
import android.widget.VideoView
import com.dravivia.aiwit.R

val Activity.video_view: VideoView get() = findViewById(R.id.video_view)
val Activity.btn_left: ImageButton get() = findViewById(R.id.btn_left)
