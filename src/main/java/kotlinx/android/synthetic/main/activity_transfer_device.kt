// Generated code: the view properties that kotlin-android-extensions made for res/layout/activity_transfer_device.xml
// (the plugin does not run on Kotlin 2).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_transfer_device

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R

/**
 * Each property is a getter that calls findViewById on every read and keeps no cached view.
 * Because the declared type is non-null, a read before setContentView, or on an activity whose
 * layout lacks the id, throws instead of giving null.
 */
val Activity.activity_title: TextView get() = findViewById(R.id.activity_title)
val Activity.btn_left: ImageButton get() = findViewById(R.id.btn_left)
val Activity.btn_right: Button get() = findViewById(R.id.btn_right)
/**
 * The same names, such as btn_left and activity_title, are declared again for other layouts in
 * sibling packages, so which lookup runs depends only on which package the caller imports.
 */
val Activity.share_empty_layout: RelativeLayout get() = findViewById(R.id.share_empty_layout)
val Activity.share_list: RecyclerView get() = findViewById(R.id.share_list)
val Activity.transfer_email_et: EditText get() = findViewById(R.id.transfer_email_et)
val Activity.transfer_btn: Button get() = findViewById(R.id.transfer_btn)
