package com.dravivia.onlinehelp.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import helpdesk.client.core.adapter.QuestionsAdapter
import api.ApiClient
import app.base.BaseActivity
import app.base.Logger
import app.config.ServerConfig
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.R as DoorbellR
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.doorbell.widget.LoadingDialog
import com.dravivia.onlinehelp.bean.Question
import com.dravivia.onlinehelp.bean.Talk
import com.dravivia.onlinehelp.dao.DbController
import com.dravivia.onlinehelp.net.RequestCallBack
import java.util.Date
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

class QuestionsList : BaseActivity() {
    lateinit var questionsAdapter: QuestionsAdapter
    lateinit var mDbController: DbController
    var mStartID = 0
    var mIsScrollingDown = false//This variable shows whether he has been swiped down
    // 当前是否正在加载
    var mIsLoading = false
    lateinit var mEndlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener
    lateinit var myBroadcastReceiver: MyBroadCastReceiver

    // 打Log的Tag
    val tag = "QuestionsList"

    val questions = ArrayList<Question>()
    val handler = Handler()
    var mFilterType = -1//type
    var mKeyWord = "nil"//关键字
    var mPageSize = 20//每一页要显示的

    /**
     * 请求类型,目前这里有 1 / 2 / 3
     * 1：向下刷新
     * 2：向上加载更多
     * 3：刷新界面
     */
    var mRequestType = 3
    var mHasMore = true

    /**
     * 注销广播
     */
    private fun unregisterBroadcastReceiver() {
        unregisterReceiver(myBroadcastReceiver)
    }

    /**
     * RecycleView滚动监听内部类,完成上拉加载
     */
    inner class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (layoutManager!!.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                    if (mIsScrollingDown) {
                        mRequestType = 2;
                        mStartID = if (questions.size > 0) questions.size + 1 else 0
                        //Request the lower part of the psge
                        if (mHasMore && !mIsLoading) {
                            mIsLoading = true
                            Logger.debug(tag, "加载到数据,mStartID=${mStartID}")
                            LoadingDialog.show(this@QuestionsList, R.string.loading)
                            fetchQuestions()
                        }
                    }
                }
            }

        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            mIsScrollingDown = dy > 0
        }
    }

    /**
     * 获取网络数据
     */
    private fun fetchQuestions() {
        ApiClient.instance.getQuestions(this, mStartID, mPageSize, mFilterType, mKeyWord, object : RequestCallBack {
            override fun onResult(code: Int, data: Any?) {
                mIsLoading = false
                handler.postDelayed({
                    LoadingDialog.dismiss()
                }, 1000)
                val requestType = mRequestType
                runOnUiThread {
                    if (requestType == 3) {
                        questions.clear()
                        questionsAdapter.notifyDataSetChanged()
                    }
                    findViewById<SwipeRefreshLayout>(DoorbellR.id.swipe_refresh_layout).apply {
                        isRefreshing = false
                    }
                }
                if (data != null) {
                    val questionList = data as JSONArray
                    val questionsForAdd = ArrayList<Question>()
                    val size = questionList.length()
                    for (i in 0 until size) {
                        val questionObject = questionList.get(i) as JSONObject
                        val question = Question()
                        question.questionId = questionObject.getInt("question_id")
                        question.type = questionObject.getInt("type")
                        question.appVersion = questionObject.getString("app_version")
                        question.title = questionObject.getString("title")
                        question.content = questionObject.getString("content")
                        question.oem = questionObject.getString("oem")
                        question.devName = questionObject.getString("dev_name")
                        question.devFirmware = questionObject.getString("dev_firmware")
                        if (questionObject.has("device_sn")) {
                            question.deviceSN = questionObject.getString("device_sn")
                        }
                        if (questionObject.has("last_chat")) {
                            try {
                                question.lastChat = questionObject.getJSONObject("last_chat").getString("txt")
                            } catch (e: Exception) {
                            }
                        }
                        questionsForAdd.add(question)
                    }
                    if (mRequestType == 2) {
                        if (questionsForAdd.size < mPageSize) mHasMore = false
                    } else if (mRequestType == 3) {
                        mHasMore = true
                    }
                    Logger.debug(tag, "加载到数据=mStartID=${mStartID}__mQuestionsForAdd.size=${questionsForAdd.size}")

                    runOnUiThread {
                        if (requestType == 1) {
                            questions.addAll(0, questionsForAdd)
                        } else {
                            questions.addAll(questionsForAdd)
                        }
                        questionsAdapter.notifyDataSetChanged()
                        val length = questions.size - 1
                        for (k in 0..length) {
                            // 遍历每一个对话的内容，如果对话列表中存在该对话，那么更新该对话的最新状态
                            fetchTalks(questions.get(k).questionId)
                        }
                    }
                }
            }
        })
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(findViewById<EditText>(DoorbellR.id.type_edit_condition).windowToken, 2)
        //Hide the keyboard
    }

    /**
     * 注册广播
     */
    private fun registerBroadcastReceiver() {
        myBroadcastReceiver = MyBroadCastReceiver()
        val filter = IntentFilter()
        filter.addAction("EXTRA_LAST_CHAT_CONTENT")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcastReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(myBroadcastReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    /**
     * 将指定问题编号的对话详情信息内容保存到数据库
     */
    fun fetchTalks(questionID: Int) {
        val latestTalk = mDbController.getTheLatestTalkInfo(questionID)
        var latestTalkId = 0
        if (latestTalk != null) latestTalkId = latestTalk.chatID
        ApiClient.instance.getTalks(this, questionID, latestTalkId, object : RequestCallBack {
            override fun onResult(code: Int, data: Any?) {
                if (data != null) {
                    val talks = data as JSONArray
                    val size = talks.length()
                    for (i in 0 until size) {
                        val talkObject = talks.getJSONObject(i)
                        val talk = Talk()
                        talk.user = DoorbellApplication.mUserName
                        talk.from = talkObject.getString("from")
                        talk.questionId = talkObject.getInt("question_id")
                        val ctime = talkObject.getString("ctime")
                        var serverTimeToInt = ServerConfig.dateFormat.format(Date())
                        try {
                            ServerConfig.zonedDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                            val formatDate = ServerConfig.zonedDateFormat.parse(ctime)
                            serverTimeToInt = ServerConfig.dateFormat.format(formatDate)
                        } catch (e: Exception) {
                        }
                        talk.ctime = serverTimeToInt
                        talk.chatID = talkObject.getInt("id")
                        talk.isRead = false
                        if (talkObject.has("role")) {
                            talk.role = talkObject.getInt("role")
                        }
                        if (talkObject.has("service")) {
                            val content = talkObject.getJSONObject("service").getJSONObject("content")
                            talk.content = content.getString("txt")
                            talk.msgType = 0
                        } else if (talkObject.has("develop")) {
                            val content = talkObject.getJSONObject("develop").getJSONObject("content")
                            talk.content = content.getString("txt")
                            talk.msgType = 1
                        }
                        mDbController.insert(talk)
                    }
                    runOnUiThread {
                        val question = Question()
                        question.questionId = questionID
                        if (questions.contains(question)) {
                            var userId = 0
                            if (DoorbellApplication.userRole == DoorbellApplication.ROLE_DEVELOPER) userId = 1
                            val unReadCount = mDbController.getUnReadTalkCount(questionID, userId)
                            questions[questions.indexOf(question)].unReadCount = unReadCount.toInt()
                            questionsAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

        })
    }

    override fun onBackPressed() {
        if (findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.GONE
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_help_questions_customer)
        // 浅色状态栏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        findViewById<TextView>(DoorbellR.id.activity_title).text = "我的问题"
        findViewById<ImageButton>(DoorbellR.id.btn_left).setOnClickListener {
            if (findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.GONE
            } else {
                finish()
            }
        }
        // 进入页面就注册广播
        registerBroadcastReceiver()
        if (DoorbellApplication.userRole != DoorbellApplication.ROLE_CUSTOMER) {
            findViewById<ImageButton>(DoorbellR.id.btn_right).setImageResource(R.mipmap.app_center_logo)
            findViewById<ImageButton>(DoorbellR.id.btn_right).setOnClickListener {
                if (findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.GONE
                    hideKeyboard()
                } else {
                    findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<ImageButton>(DoorbellR.id.btn_right).setImageResource(R.mipmap.devices_add)
            findViewById<ImageButton>(DoorbellR.id.btn_right).setOnClickListener {
                startActivity(Intent(this, CreateQuestion::class.java))
            }
        }

//        初始化所有控件
        findViewById<TextView>(DoorbellR.id.type_all).setOnClickListener {
            mKeyWord = "nil"
            mFilterType = -1
            mStartID = 0
            mRequestType = 3
            findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.GONE
            fetchQuestions()
        }
        findViewById<TextView>(DoorbellR.id.type_bugs).setOnClickListener {
            mKeyWord = "nil"
            mFilterType = 0
            mStartID = 0
            mRequestType = 3
            findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.GONE
            fetchQuestions()
        }
        findViewById<TextView>(DoorbellR.id.type_issue).setOnClickListener {
            mKeyWord = "nil"
            mFilterType = 1
            mStartID = 0
            mRequestType = 3
            findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.GONE
            fetchQuestions()
        }
        findViewById<TextView>(DoorbellR.id.type_feedback).setOnClickListener {
            mKeyWord = "nil"
            mFilterType = 2
            mStartID = 0
            mRequestType = 3
            findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.GONE
            fetchQuestions()
        }
        findViewById<Button>(DoorbellR.id.submit).setOnClickListener {
            var searchContent = findViewById<EditText>(DoorbellR.id.type_edit_condition).text.toString()
            mKeyWord = "nil"
            mFilterType = -1
            mStartID = 0
            mRequestType = 3
            findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.GONE
            findViewById<EditText>(DoorbellR.id.type_edit_condition).setText("")
            hideKeyboard()
            if (!TextUtils.isEmpty(searchContent)) mKeyWord = searchContent
            fetchQuestions()
        }
        findViewById<SwipeRefreshLayout>(DoorbellR.id.swipe_refresh_layout).let {
            it.setOnRefreshListener {
                mStartID = 0
                mRequestType = 3
                fetchQuestions()
            }
        }

        questionsAdapter = QuestionsAdapter(questions, object : QuestionsAdapter.OnResultListener {
            override fun onResult(position: Int) {
                val intent = Intent(this@QuestionsList, DialogueDetailsForOfficial::class.java)
                intent.putExtra("EXTRA_QUESTION", questions[position] as Parcelable)
                startActivity(intent)
                if (questions[position].unReadCount != 0) {
                    questions[position].unReadCount = 0
                    questionsAdapter.notifyDataSetChanged()
                }
                mDbController.updateAllReandByQuestionID(questions[position].questionId)
            }
        })
        findViewById<RecyclerView>(DoorbellR.id.recycle_view).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@QuestionsList)
            addItemDecoration(DividerItemDecoration(this@QuestionsList, R.color.light_gray, 8), 0)
            adapter = questionsAdapter
            mEndlessRecyclerOnScrollListener = EndlessRecyclerOnScrollListener()
            addOnScrollListener(mEndlessRecyclerOnScrollListener)
        }

        findViewById<RelativeLayout>(DoorbellR.id.condition_views).setOnClickListener {
            findViewById<RelativeLayout>(DoorbellR.id.condition_views).visibility = View.GONE
        }
        mDbController = DbController(this)
        findViewById<SwipeRefreshLayout>(DoorbellR.id.swipe_refresh_layout).isRefreshing = true
        fetchQuestions()
    }

   override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcastReceiver()
    }

    /**
     * 最新对话内容广播接收
     */
    inner class MyBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("EXTRA_LAST_CHAT_CONTENT" == intent!!.action) {
                val lastChat = intent.getStringExtra("lastContent")
                val questionID = intent.getIntExtra("questionId", -1)
                if (questionID != -1 && !TextUtils.isEmpty(lastChat) && questions.size > 0) {
                    val question = Question()
                    question.questionId = questionID
                    if (questions.contains(question)) {
                        questions[questions.indexOf(question)].lastChat = lastChat
                        questionsAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    companion object
}
