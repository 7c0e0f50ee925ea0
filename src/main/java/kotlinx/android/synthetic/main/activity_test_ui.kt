// Generated code: the view properties that kotlin-android-extensions made for res/layout/activity_test_ui.xml
// (the plugin does not run on Kotlin 2).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_test_ui

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.widget.TriangleView

/**
 * Each property calls findViewById on every read instead of caching the view, and is typed
 * non-null, so reading it on an Activity whose layout lacks that id fails at runtime.
 */
val Activity.content_views: RelativeLayout get() = findViewById(R.id.content_views)
val Activity.triangleView: TriangleView get() = findViewById(R.id.triangleView)
val Activity.circle_a_image: ImageView get() = findViewById(R.id.circle_a_image)
val Activity.circle_a_txt: TextView get() = findViewById(R.id.circle_a_txt)
/**
 * The circle_b and circle_c containers and their images are separate ids, each looked up on its
 * own.
 */
val Activity.circle_b_views: FrameLayout get() = findViewById(R.id.circle_b_views)
val Activity.circle_b_image: ImageView get() = findViewById(R.id.circle_b_image)
val Activity.circle_c_views: FrameLayout get() = findViewById(R.id.circle_c_views)
val Activity.circle_c_image: ImageView get() = findViewById(R.id.circle_c_image)
