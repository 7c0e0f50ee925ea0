/*
 * Robolectric tests of the grid history screen, opened from the device list for one device. Each
 * test seeds events on the fixture's server, opens the screen, waits until the grid shows the
 * expected times, and then checks one behavior. The behaviors are newest-first order, bars drawn
 * on the timeline, choosing a day in the calendar, selecting a clip by dragging the timeline,
 * loading past the first 30 items, playback, the two-camera player and deletion.
 */
package com.dravivia.doorbell.history

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.Historical2VideosForPlayOnline
import com.dravivia.doorbell.activity.HistoryVideoForTwoCameraPreviewActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.widget.SignCalendar
import com.dravivia.doorbell.widget.timeruler.TimeRulerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar
import java.util.Locale

/** The grid history with its timeline, as the history tab opens it. */
@RunWith(RobolectricTestRunner::class)
class GridHistoryTest : HistoryScreens() {
    /**
     * The device goes in as a one-item list under EXTRA_DEVICES, with FROM_DEVICES as the origin;
     * it defaults to the fixture's device, and the two-camera tests pass another.
     */
    private fun gridHistory(device: Device = f.device) = f.open(Historical2VideosForPlayOnline::class.java) {
        putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, arrayListOf(device))
        putExtra("FROM_WHERE", "FROM_DEVICES")
    }

    /** The grid's cell at position. */
    private fun Historical2VideosForPlayOnline.cell(position: Int): View =
        findViewById<RecyclerView>(R.id.rv).also { times(R.id.rv) }.getChildAt(position)

    @Test
    fun gridHistoryShowsTheEvents() {
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        f.server.events().add(SN, "wifi", today(0, 20), 12000, false)
        val screen = gridHistory()
        until { screen.times(R.id.rv).size == 2 }
        // The grid lists events newest first, so 00:20 comes above 00:05, the reverse of the order
        // they were added.
        assertEquals(listOf("00:20:00", "00:05:00"), screen.times(R.id.rv))
    }

    /**
     * Native graphics mode makes draw put real pixels into the bitmap, which the pixel checks
     * below read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theTimelineShowsTheEventsAsBars() {
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        f.server.events().add(SN, "pir", today(0, 20), 8000, false)
        val screen = gridHistory()
        until { screen.times(R.id.rv).size == 2 }
        val ruler = screen.findViewById<TimeRulerView>(R.id.timeRuler)
        assertEquals(View.VISIBLE, ruler.visibility)
        // The cursor (mid-ruler) stands on 00:20; at 10 s a pixel, 00:05 lies 90 px to its left.
        val picture = Bitmap.createBitmap(1000, 60, Bitmap.Config.ARGB_8888)
        ruler.layout(0, 0, 1000, 60)
        ruler.draw(Canvas(picture))
        // x = 411 sits on the 00:05 event's bar, which starts at 500 - 90 = 410.
        assertEquals(screen.getColor(R.color.logSize), picture.getPixel(411, 30))
        // x = 450 lies between the two events, 400 s before 00:20, and is left fully transparent.
        assertEquals(0, picture.getPixel(450, 30))
    }

    @Test
    fun choosingADayInTheCalendarShowsThatDaysEvents() {
        val day = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, -2); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 10)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        f.server.events().add(SN, "pir", day.timeInMillis, 8000, false)
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        val screen = gridHistory()
        until { screen.times(R.id.rv) == listOf("00:05:00") }
        // The day strip (last 7 days, today last) marks the day two days back.
        until { screen.findViewById<View>(R.id.dot05).background != null }
        click(screen.findViewById(R.id.date_info))
        val dialog = screen.supportFragmentManager.findFragmentByTag("calendar_dialog") as DialogFragment
        val calendar = (dialog.requireView() as ViewGroup).getChildAt(0) as SignCalendar
        // Two days back can fall in the previous month, and the calendar must then be turned back
        // before that day's cell can be found.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) calendar.showLastMonth()
        // %tF formats the date as yyyy-MM-dd, the tag the day's cell is looked up by.
        val cell = calendar.findViewWithTag<TextView>(String.format(Locale.US, "%tF", day))
        // A background marks a day that has events.
        until { cell.background != null }
        click(cell)
        until { screen.times(R.id.rv) == listOf("00:10:00") }
    }

    @Test
    fun draggingTheTimelineSelectsTheClipUnderTheCursor() {
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        f.server.events().add(SN, "pir", today(0, 20), 8000, false)
        val screen = gridHistory()
        until { screen.times(R.id.rv).size == 2 }
        val ruler = screen.findViewById<TimeRulerView>(R.id.timeRuler)
        // 90 px to the right at 10 s a pixel takes the cursor back 15 minutes, from 00:20 to 00:05.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 30f, 0))
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 590f, 30f, 0))
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 590f, 30f, 0))
        // Cell 1, the older 00:05 clip, takes the selected shape, while cell 0 keeps the plain
        // selector.
        until { shadowOf(screen.cell(1).background).createdFromResId == R.drawable.btn_shape }
        assertEquals(R.drawable.selector_item, shadowOf(screen.cell(0).background).createdFromResId)
    }

    @Test
    fun playOnATwoCameraDoorbellsEmptyDayOpensNothing() {
        val screen = gridHistory(gate(dual = 1))
        until { !screen.findViewById<TextView>(R.id.dateText).text.isNullOrEmpty() }
        click(screen.findViewById(R.id.play06))
        // No event that day means nothing to play, so no activity is started.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        for (i in 0 until 32) f.server.events().add(SN, "ring", today(0, 1 + i), 8000, false)
        val screen = gridHistory()
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        // The first page holds 30 of the 32 events, and scrolling to the last row loads the other
        // 2.
        until { list.adapter!!.itemCount == 30 }
        list.smoothScrollToPosition(29)
        until { list.adapter!!.itemCount == 32 }
    }

    @Test
    fun tappingAClipPlaysIt() {
        // The clip lasts 3 s, so it ends within the wait below and the time label stops at 00:03.
        f.server.events().add(SN, "ring", today(0, 5), 3000, false).vip = true
        val screen = gridHistory()
        until { screen.times(R.id.rv).size == 1 }
        click(screen.cell(0))
        val progress = screen.findViewById<ProgressBar>(R.id.play_seekbar)
        val button = screen.findViewById<ImageButton>(R.id.play06)
        // Playback shows as progress above zero together with the pause icon; the play icon
        // returns when the clip ends.
        until { progress.progress > 0 && shadowOf(button.drawable).createdFromResId == R.mipmap.pause_btn }
        until(10) { shadowOf(button.drawable).createdFromResId == R.mipmap.play_btn }
        assertEquals("00:03", screen.findViewById<TextView>(R.id.play_time_progress).text.toString())
    }

    @Test
    fun aTwoCameraClipOpensTheTwoCameraPlayer() {
        val gate = gate(dual = 1)
        // The event is added under serial SN0002 rather than SN, with the last flag true; the grid
        // is opened for the gate device, and the player must show the title Gate.
        f.server.events().add("SN0002", "ring", today(0, 5), 3000, true).vip = true
        val screen = gridHistory(gate)
        until { screen.times(R.id.rv).size == 1 }
        click(screen.cell(0))
        val started = shadowOf(screen).nextStartedActivity
        val player = Robolectric.buildActivity(HistoryVideoForTwoCameraPreviewActivity::class.java, started).setup().get()
        assertEquals("Gate", player.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun deletingAClipRemovesItFromTheServer() {
        val kept = f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        val gone = f.server.events().add(SN, "pir", today(0, 20), 8000, false)
        val screen = gridHistory()
        until { screen.times(R.id.rv).size == 2 }
        // right_btn enters edit mode, the tap selects cell 0 (the newest, 00:20 clip), and delete
        // asks for confirmation.
        click(screen.findViewById(R.id.right_btn))
        click(screen.cell(0))
        click(screen.findViewById(R.id.delete))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the server has dropped the 00:20 file, then checks that the 00:05 file is
        // still there.
        until { gone.fileName !in f.server.events().fileNames(SN) }
        assertTrue(kept.fileName in f.server.events().fileNames(SN))
        until { screen.times(R.id.rv) == listOf("00:05:00") }
        // Once the delete is done, the edit bar is hidden again.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.edit_views).visibility)
    }
}
