/*
 * Two Robolectric tests. One builds MainActivity, drains the main looper and checks that the ad
 * placeholder is shown, holds no child view and is not finishing, and that a "No fill" line was
 * logged. The other builds TestUI, works out the middle of circle B's image in the triangle view's
 * own coordinates and sends a down/up pair there. It then checks that the selected mode goes from
 * 1 to 2 and that the two circles' drawables swap.
 */
package com.dravivia.doorbell

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.MainActivity
import com.dravivia.doorbell.activity.TestUI
import com.dravivia.doorbell.widget.TriangleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The native-ad screen without an ad, and TestUI's A/B/C mode picker. */
@RunWith(RobolectricTestRunner::class)
class NativeAdAndModePickerTest {

    @Test
    fun nativeAdScreenShowsWithoutAnAd() {
        // Consent is not required, so the screen starts the SDK and asks for an ad; the stand-in has none.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work posted during setup so the ad request's outcome is logged before the
        // checks run.
        shadowOf(Looper.getMainLooper()).idle()

        val placeholder = activity.findViewById<FrameLayout>(R.id.fl_adplaceholder)
        assertTrue(placeholder.isShown)
        assertEquals(0, placeholder.childCount)
        assertFalse(activity.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("aaaaaaaaaaaaaaaaaa").any { it.msg.contains("No fill") })
    }

    @Test
    fun tapOnCircleBSelectsModeB() {
        val activity = Robolectric.buildActivity(TestUI::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val triangle = activity.findViewById<TriangleView>(R.id.triangleView)
        val circleB = activity.findViewById<ImageView>(R.id.circle_b_image)
        // The picker starts with mode 1 selected.
        assertEquals(1, triangle.getSelectedMode())

        // The user taps the middle of circle B's image; the touch reaches the triangle below it.
        val image = IntArray(2).also { circleB.getLocationInWindow(it) }
        val view = IntArray(2).also { triangle.getLocationInWindow(it) }
        // getLocationInWindow gives window coordinates, so subtracting the triangle's origin turns
        // them into coordinates relative to the triangle. For example, an image at (120, 300) and
        // a triangle at (20, 200), with an 80×60 image, gives x = 100 + 40 = 140 and y = 100 + 30
        // = 130.
        val x = (image[0] - view[0] + circleB.width / 2).toFloat()
        val y = (image[1] - view[1] + circleB.height / 2).toFloat()
        tap(triangle, x, y)

        assertEquals(2, triangle.getSelectedMode())
        assertEquals(R.drawable.circle_b_selected, shadowOf(circleB.drawable).createdFromResId)
        val circleA = activity.findViewById<ImageView>(R.id.circle_a_image)
        assertEquals(R.drawable.circle_a_normal, shadowOf(circleA.drawable).createdFromResId)
    }

    /**
     * Sends a down and then an up at the same point, both with the same timestamp, so the gesture
     * has zero duration and metaState 0.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }
}
