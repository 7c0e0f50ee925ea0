/*
 * Shows a titled single-choice list dialog built from a string array, with the previous selection
 * and a click callback handed to ChoiceAdapter. At most one dialog is tracked in mDialog:
 * showSelectDialog first closes any open one, and the dismiss listener clears the reference only
 * if it still points at that same dialog. One shared instance is exposed through the companion's
 * instance, backed by a holder object.
 */
package com.dravivia.onlinehelp.widget

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravivia.aiwit.R
import app.ui.ChoiceAdapter
import com.dravivia.doorbell.widget.DividerItemDecoration

class DialogForSelect {

    private var mDialog: Dialog? = null

    /**
     * 列表选择 Dialog
     *
     * @param context  context
     * @param titleStr dialog 标题
     * @param values   dilog 选项
     * @param selectPos dialog 上一次选中的位置
     * @param onItemClick dialog 选中的位置回调
     */
    fun showSelectDialog(
        context: Activity, titleStr: String, values: Array<String>,
        selectPos: Int, onItemClick: ChoiceAdapter.OnItemClickListener
    ) {

        // Dismisses any previous dialog so repeated calls never stack two dialogs.
        closeSelectDialog()
        mDialog = Dialog(context, R.style.MySelectDialog)
        mDialog!!.setCancelable(false)
        val inflater = context.layoutInflater
        // Inflated with no parent because the dialog supplies its own window as the container.
        val rootView = inflater.inflate(R.layout.dialog_select, null)
        mDialog!!.setContentView(rootView)
        val title = rootView.findViewById<View>(R.id.dialog_title) as TextView
        val mRecyclerView = rootView.findViewById<View>(R.id.list_select) as RecyclerView

        val selectAdapter = ChoiceAdapter(values, selectPos, onItemClick)
        mRecyclerView.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.addItemDecoration(DividerItemDecoration(context, R.color.gray_divider, 1))
        mRecyclerView.adapter = selectAdapter
        title.text = titleStr
        // Runs after setCancelable(false); in the framework Dialog, enabling cancel on outside
        // touch also makes the dialog cancelable again.
        mDialog!!.setCanceledOnTouchOutside(true)
        val dialog = mDialog
        // The captured reference stops a late dismiss of an old dialog from clearing a newer one:
        // after closeSelectDialog replaces dialog A with B, A's listener sees mDialog is B and
        // leaves it.
        mDialog!!.setOnDismissListener { if (mDialog === dialog) mDialog = null }
        mDialog!!.show()
    }

    /**关闭
     *
     */
    fun closeSelectDialog() {
        // Any exception from dismiss is swallowed; mDialog then keeps its old reference because
        // the null assignment is skipped.
        try {
            if (mDialog != null) {
                mDialog!!.dismiss()
                mDialog = null
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Returns false when no dialog is tracked.
     */
    fun isSelectDialogShowing() = mDialog?.isShowing ?: false

    private object DialogForSelectHolder {
        val holder = DialogForSelect()
    }

    /**
     * onResult receives SUCCESS (1) or ERROR (0) from the companion constants.
     */
    interface SelectCallBack {
        fun onResult(res: Int)

        companion object {
            const val SUCCESS = 1
            const val ERROR = 0
        }
    }

    companion object {

        val instance: DialogForSelect = DialogForSelectHolder.holder
    }

}
