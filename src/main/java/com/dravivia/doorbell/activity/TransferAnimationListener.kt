/*
 * When ShareDeviceActivity's panel-opening animation ends, hides transfer_views and marks every
 * share row checked. Start, cancel and repeat events are ignored.
 */
package com.dravivia.doorbell.activity

import android.animation.Animator
import android.view.View
import android.widget.RelativeLayout
import com.dravivia.aiwit.R

class TransferAnimationListener(private val activity: ShareDeviceActivity) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {

        (activity.findViewById<View>(R.id.transfer_views) as RelativeLayout).visibility = View.GONE

        activity.setAllChecked(true)
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
