/*
 * Places three circles (A top centre, B lower left, C lower right) inside a square as wide as the
 * screen, and lets the user pick one of three modes by touching them on a TriangleView. The mode
 * is held both in currentMode and in the view's selected mode. switchMode animates the old mode's
 * line back, updates both stores, animates the new mode's line out, then swaps the circle images.
 * Each animation is an ObjectAnimator on a named float property, so TriangleView must expose a
 * matching setter such as setCircleALineStopY.
 */
package com.dravivia.doorbell.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.base.ScreenUtils
import com.dravivia.aiwit.R
import com.dravivia.doorbell.widget.TriangleView
import kotlinx.android.synthetic.main.activity_test_ui.*

class TestUI : AppCompatActivity() {

    // This is the screen width in pixels, set in onCreate before layoutCircles computes every size
    // and margin from it.
    private var screenWidth = 0
    private lateinit var triangleView: TriangleView
    // The callback returns false, so messages fall through to default handling; the handler is
    // used only to post the delayed start.
    private val handler = Handler(Handler.Callback { msg -> ignoreMessage(msg) })
    // Modes 1, 2 and 3 stand for circles A, B and C.
    private var currentMode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenWidth = ScreenUtils.getScreenSize(this)[0]
        setContentView(R.layout.activity_test_ui)

        layoutCircles()

        currentMode = 1
        triangleView = findViewById(R.id.triangleView)
        triangleView.setSelectedMode(currentMode)

        // The first draw-in animation runs half a second after creation instead of during
        // onCreate.
        handler.postDelayed({
            applyInitialMode()
        }, 500)

        triangleView.setOnTouchListener { area, action ->
            onTriangleTouch(area, action)
        }
    }

    private fun ignoreMessage(@Suppress("UNUSED_PARAMETER") msg: Message): Boolean = false

    private fun layoutCircles() {
        // The container becomes a square whose side is screenWidth.
        val contentLp = content_views.layoutParams as RelativeLayout.LayoutParams
        contentLp.width = screenWidth
        contentLp.height = screenWidth
        content_views.layoutParams = contentLp

        val aImgLp = circle_a_image.layoutParams as RelativeLayout.LayoutParams
        aImgLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // For example, with a width of 1080 px and a density of 3, 15dp is 45 px, so the top
        // margin is 360 - 45 = 315.
        aImgLp.topMargin = screenWidth / 3 - ScreenUtils.dp2px(this, 15f)
        circle_a_image.layoutParams = aImgLp

        val aTxtLp = circle_a_txt.layoutParams as RelativeLayout.LayoutParams
        aTxtLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        aTxtLp.addRule(RelativeLayout.BELOW, R.id.circle_a_image)
        circle_a_txt.layoutParams = aTxtLp

        val bLp = circle_b_views.layoutParams as RelativeLayout.LayoutParams
        // B and C share a top of 5/6 of the width minus 40dp, which gives 900 - 120 = 780 at 1080
        // px and density 3. B's left margin is 270 - 90 = 180 and C's is 810 - 90 = 720.
        bLp.topMargin = screenWidth * 5 / 6 - ScreenUtils.dp2px(this, 40f)
        bLp.leftMargin = screenWidth / 4 - ScreenUtils.dp2px(this, 30f)
        circle_b_views.layoutParams = bLp

        val cLp = circle_c_views.layoutParams as RelativeLayout.LayoutParams
        cLp.topMargin = screenWidth * 5 / 6 - ScreenUtils.dp2px(this, 40f)
        cLp.leftMargin = screenWidth * 3 / 4 - ScreenUtils.dp2px(this, 30f)
        circle_c_views.layoutParams = cLp
    }

    // This runs circle A's draw-in from startY regardless of currentMode.
    private fun applyInitialMode() {
        updateCircleImages(currentMode)
        triangleView.setSelectedMode(currentMode)
        animateToModeOne()
    }

    // Only an action value of 1 causes a switch; other actions, and touches outside the three
    // circle areas, are ignored.
    private fun onTriangleTouch(area: Int, action: Int) {
        if (TriangleView.AREA_CIRCLE_A == area) {
            if (action == 1) {
                switchMode(1)
            }
        } else if (TriangleView.AREA_CIRCLE_B == area) {
            if (action == 1) {
                switchMode(2)
            }
        } else if (TriangleView.AREA_CIRCLE_C == area) {
            if (action == 1) {
                switchMode(3)
            }
        }
    }

    private fun switchMode(targetMode: Int) {
        // The previous mode is read from the view, not from currentMode.
        val previousMode = triangleView.getSelectedMode()
        // Touching the circle that is already selected leaves both the animations and the images
        // unchanged.
        if (previousMode == targetMode) {
            return
        }

        // Any previous value other than 1 or 2 is treated as mode 3.
        when (previousMode) {
            1 -> animateFromModeOne()
            2 -> animateFromModeTwo()
            else -> animateFromModeThree()
        }

        currentMode = targetMode
        triangleView.setSelectedMode(currentMode)

        when (currentMode) {
            1 -> animateToModeOne()
            2 -> animateToModeTwo()
            else -> animateToModeThree()
        }

        updateCircleImages(currentMode)
    }

    private fun animateToModeOne() {
        // Both endpoints are read from the view when this is called, and the property runs from
        // startY to circleALineStopY over 300 ms.
        val anim = ObjectAnimator.ofFloat(
            triangleView,
            "circleALineStopY",
            triangleView.startY,
            triangleView.circleALineStopY
        )
        anim.duration = 300
        anim.start()
    }

    private fun animateFromModeOne() {
        // This is the reverse of animateToModeOne and shrinks A's line back to startY.
        val anim = ObjectAnimator.ofFloat(
            triangleView,
            "circleALineStopY",
            triangleView.circleALineStopY,
            triangleView.startY
        )
        anim.duration = 300
        anim.start()
    }

    private fun animateToModeTwo() {
        // B's line moves in both Y and X, so two animators with equal 300 ms durations run side by
        // side and finish together.
        val anim = ObjectAnimator.ofFloat(
            triangleView,
            "circleBLineStopY",
            triangleView.circleBLineStartY,
            triangleView.circleBLineStopY
        )
        anim.duration = 300
        anim.start()

        val animX = ObjectAnimator.ofFloat(
            triangleView,
            "circleBLineStopX",
            triangleView.circleBLineStartX,
            triangleView.circleBLineStopX
        )
        animX.duration = 300
        animX.start()
    }

    private fun animateFromModeTwo() {
        // Runs B's Y and X lines back from their stop values to their start values.
        val anim = ObjectAnimator.ofFloat(
            triangleView,
            "circleBLineStopY",
            triangleView.circleBLineStopY,
            triangleView.circleBLineStartY
        )
        anim.duration = 300
        anim.start()

        val animX = ObjectAnimator.ofFloat(
            triangleView,
            "circleBLineStopX",
            triangleView.circleBLineStopX,
            triangleView.circleBLineStartX
        )
        animX.duration = 300
        animX.start()
    }

    private fun animateToModeThree() {
        // C's line moves in both Y and X in the same way as B's, using the C start and stop
        // properties.
        val anim = ObjectAnimator.ofFloat(
            triangleView,
            "circleCLineStopY",
            triangleView.circleCLineStartY,
            triangleView.circleCLineStopY
        )
        anim.duration = 300
        anim.start()

        val animX = ObjectAnimator.ofFloat(
            triangleView,
            "circleCLineStopX",
            triangleView.circleCLineStartX,
            triangleView.circleCLineStopX
        )
        animX.duration = 300
        animX.start()
    }

    private fun animateFromModeThree() {
        // Runs C's Y and X lines back to their start values.
        val anim = ObjectAnimator.ofFloat(
            triangleView,
            "circleCLineStopY",
            triangleView.circleCLineStopY,
            triangleView.circleCLineStartY
        )
        anim.duration = 300
        anim.start()

        val animX = ObjectAnimator.ofFloat(
            triangleView,
            "circleCLineStopX",
            triangleView.circleCLineStopX,
            triangleView.circleCLineStartX
        )
        animX.duration = 300
        animX.start()
    }

    private fun updateCircleImages(mode: Int) {
        // The images are chosen from currentMode; both callers pass currentMode as mode, so the
        // two always agree.
        when (currentMode) {
            1 -> {
                circle_a_image.setImageResource(R.drawable.circle_a_selected)
                circle_b_image.setImageResource(R.drawable.circle_b_normal)
                circle_c_image.setImageResource(R.drawable.circle_c_normal)
            }
            2 -> {
                circle_a_image.setImageResource(R.drawable.circle_a_normal)
                circle_b_image.setImageResource(R.drawable.circle_b_selected)
                circle_c_image.setImageResource(R.drawable.circle_c_normal)
            }
            else -> {
                circle_a_image.setImageResource(R.drawable.circle_a_normal)
                circle_b_image.setImageResource(R.drawable.circle_b_normal)
                circle_c_image.setImageResource(R.drawable.circle_c_selected)
            }
        }
    }
}
