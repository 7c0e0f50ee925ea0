// Generated code: the view properties that kotlin-android-extensions made for res/layout/activity_upgrade_sdcard_cloud.xml
// (the plugin does not run on Kotlin 2).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_upgrade_sdcard_cloud

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import com.dravivia.aiwit.R

val Activity.btn_left: ImageButton get() = findViewById(R.id.btn_left)
val Activity.activity_title: TextView get() = findViewById(R.id.activity_title)
val Activity.upgrade_ck_tips: CheckBox get() = findViewById(R.id.upgrade_ck_tips)
val Activity.upgrade_now: Button get() = findViewById(R.id.upgrade_now)
val Activity.upgrade_give_up: Button get() = findViewById(R.id.upgrade_give_up)
