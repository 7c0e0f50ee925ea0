package com.dravivia.onlinehelp.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dravivia.onlinehelp.bean.Talk

/**
 * The local cache of questions' talks (SQLite): what the chat screens show before the server answers, older pages
 * when the user scrolls up, and which talks the user has read. Every value goes in as a bound parameter.
 */
class DbController(context: Context) {
    private val helper = object : SQLiteOpenHelper(context.applicationContext, "online_help.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE talk (chat_id INTEGER PRIMARY KEY, question_id INTEGER, talk_from TEXT, content TEXT, " +
                    "ctime TEXT, role INTEGER, msg_type INTEGER, reserve_a INTEGER, user TEXT, is_read INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    /** Adds the talk unless a talk with its id is cached already (which keeps that one's read state). */
    fun insert(talk: Talk) {
        helper.writableDatabase.insertWithOnConflict("talk", null, values(talk), SQLiteDatabase.CONFLICT_IGNORE)
    }

    /** Adds the talk, or replaces the cached one with its id. */
    fun save(talk: Talk) {
        helper.writableDatabase.insertWithOnConflict("talk", null, values(talk), SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The cached talk of the question with the highest id, or null. */
    fun getTheLatestTalkInfo(questionId: Int): Talk? =
        query("question_id = ?", arrayOf(questionId.toString()), "chat_id DESC", "1").firstOrNull()

    /**
     * The question's talks on channel msgType with ids below beforeId (0: any), the newest limit of them, oldest
     * first.
     */
    fun getTalks(questionId: Int, msgType: Int, beforeId: Int, limit: Int): List<Talk> {
        val below = if (beforeId > 0) beforeId else Int.MAX_VALUE
        return query("question_id = ? AND msg_type = ? AND chat_id < ?",
            arrayOf(questionId.toString(), msgType.toString(), below.toString()), "chat_id DESC", limit.toString()).reversed()
    }

    /** Talks of the question on channel msgType (0 service, the customer's; 1 develop) that others wrote and the user has not read. */
    fun getUnReadTalkCount(questionId: Int, msgType: Int): Long {
        helper.readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM talk WHERE question_id = ? AND msg_type = ? AND is_read = 0 AND talk_from <> user",
            arrayOf(questionId.toString(), msgType.toString())
        ).use { cursor ->
            cursor.moveToFirst()
            return cursor.getLong(0)
        }
    }

    /** Marks every cached talk of the question read. */
    fun updateAllReandByQuestionID(questionId: Int) {
        helper.writableDatabase.update("talk", ContentValues().apply { put("is_read", 1) }, "question_id = ?",
            arrayOf(questionId.toString()))
    }

    fun updateRead(chatId: Int) {
        helper.writableDatabase.update("talk", ContentValues().apply { put("is_read", 1) }, "chat_id = ?", arrayOf(chatId.toString()))
    }

    fun delete(talk: Talk) {
        helper.writableDatabase.delete("talk", "chat_id = ?", arrayOf(talk.chatID.toString()))
    }

    private fun values(talk: Talk) = ContentValues().apply {
        put("chat_id", talk.chatID)
        put("question_id", talk.questionId)
        put("talk_from", talk.from)
        put("content", talk.content)
        put("ctime", talk.ctime)
        put("role", talk.role)
        put("msg_type", talk.msgType)
        put("reserve_a", talk.reserveA)
        put("user", talk.user)
        put("is_read", if (talk.isRead) 1 else 0)
    }

    private fun query(where: String, args: Array<String>, order: String, limit: String): List<Talk> {
        val talks = ArrayList<Talk>()
        helper.readableDatabase.query("talk", null, where, args, null, null, order, limit).use { cursor ->
            while (cursor.moveToNext()) talks.add(talk(cursor))
        }
        return talks
    }

    private fun talk(c: Cursor) = Talk().apply {
        chatID = c.getInt(c.getColumnIndexOrThrow("chat_id"))
        questionId = c.getInt(c.getColumnIndexOrThrow("question_id"))
        from = c.getString(c.getColumnIndexOrThrow("talk_from"))
        content = c.getString(c.getColumnIndexOrThrow("content"))
        ctime = c.getString(c.getColumnIndexOrThrow("ctime"))
        role = c.getInt(c.getColumnIndexOrThrow("role"))
        msgType = c.getInt(c.getColumnIndexOrThrow("msg_type"))
        reserveA = c.getInt(c.getColumnIndexOrThrow("reserve_a"))
        user = c.getString(c.getColumnIndexOrThrow("user"))
        isRead = c.getInt(c.getColumnIndexOrThrow("is_read")) == 1
    }
}
