/*
 * Supplies the develop list's TalkAdapter with a click listener in which URL clicks, menu actions,
 * selections and toggles are all ignored.
 */
package com.dravivia.onlinehelp.views

import app.ui.TalkAdapter

import com.dravivia.onlinehelp.bean.Talk

class DevelopTalkCallback internal constructor() :
    TalkAdapter.OnTalkClickListener {
    override fun onUrlClick(url: String) {
    }

    override fun onMenuAction(talk: Talk, position: Int) {
    }

    override fun onTalkSelected(position: Int, content: String) {
    }

    override fun onToggle(position: Int) {
    }
}
