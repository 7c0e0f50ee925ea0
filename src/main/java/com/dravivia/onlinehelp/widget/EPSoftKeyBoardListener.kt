/*
 * Detects the soft keyboard appearing or hiding by comparing the window's visible height on every
 * global layout of the activity's decor view. The first layout records a baseline; a later drop or
 * rise of more than 200 pixels fires keyBoardShow or keyBoardHide with the difference and becomes
 * the new baseline. The listener must be set through addOnSoftKeyBoardChangeListener before such a
 * change, or the lateinit access throws UninitializedPropertyAccessException.
 */
package com.dravivia.onlinehelp.widget

import android.app.Activity
import android.graphics.Rect
import android.view.View

class EPSoftKeyBoardListener(activity: Activity) {

    private lateinit var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener

    var rootViewVisibleHeight = 0

    var rootView: View

    init {
        //获取rootView
        rootView = activity.window.decorView
        //获取View树,添加全局Layout变化的监听
        rootView.viewTreeObserver.addOnGlobalLayoutListener { onGlobalLayout() }
    }


    /**
     * 当 SoftKeyboard 弹出或者隐藏时
     */

    private fun onGlobalLayout(){
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.height()
        // Zero means no layout has been measured yet, so the first pass only stores the baseline
        // and reports nothing.
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight
            return
        }
        //根视图显示高度没有变化,可以不看软键盘
        if (rootViewVisibleHeight == visibleHeight) {
            return
        }
        //根视图显示高度变小超过200,可以看作软键盘显示了
        if (rootViewVisibleHeight - visibleHeight > 200) {
            onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight)
            rootViewVisibleHeight = visibleHeight
            return
        }
        //根视图显示高度变大超过200,可以看作软键盘隐藏了
        if (visibleHeight - rootViewVisibleHeight > 200) {
            onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight)
            rootViewVisibleHeight = visibleHeight
            return
        }
    }


    /**
     * 添加键盘监听处理的接口
     *
     * @param onSKBChangeListener
     */

    fun addOnSoftKeyBoardChangeListener(onSKBChangeListener: OnSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSKBChangeListener
    }


    /**
     * 软件盘弹出和隐藏的回调 -- 接口
     */

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }
}
