package com.dravivia.onlinehelp.views

import common.base.adapter.chat.TalkAdapter

import com.dravivia.onlinehelp.bean.Talk

/**
 * Click and selection events from the service list are ignored; every method is empty.
 */
class ServiceTalkCallback internal constructor() :
    TalkAdapter.Callback {
    override fun onUrlClick(url: String) {

    }

    override fun onTalkClick(talk: Talk, position: Int) {
    }

    override fun onContentClick(position: Int, content: String) {
    }

    override fun onPositionSelected(position: Int) {
    }
}
