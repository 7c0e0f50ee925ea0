/*
 * Shows a cloud storage purchase screen where the user picks one goods option out of three and one
 * service duration out of four. onCreate inflates the layout, sets the title and links each option
 * row's click to a select method. Each select method shows its own row's check image and hides the
 * others in the same group. It also stores the matching day count in a field, so the two groups
 * keep separate selections that reflect the last row tapped in each.
 */
package com.dravivia.doorbell.pay.googlepay

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseActivity
import com.dravivia.aiwit.R

class ChooseServiceAndPaymentActivity : BaseActivity() {


    /**
     * Day count of the chosen goods option: 7, 15 or 30 for rows 1 to 3. It starts at the row 1
     * value.
     */
    private var selectedGoodsDays:Int = 7 //15 30
    /**
     * Day count of the chosen service duration: 30, 90, 180 or 365 for rows 1 to 4. It starts at
     * the row 1 value.
     */
    private var selectedServiceDays:Int = 30 //90 180 365

    private fun onBackClicked(view:View) {
        finish()
    }

    /**
     * Makes the row 1 check the only one visible in the goods group. GONE, unlike INVISIBLE, lets
     * the layout drop the hidden images' space. Tapping row 1 and then row 3 leaves only the row 3
     * check shown and selectedGoodsDays at 30.
     */
    private fun selectGoodsLevel1(view: View){
        findViewById<ImageView>(R.id.goods_views_level_1_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.goods_views_level_2_img).visibility = View.GONE
        findViewById<ImageView>(R.id.goods_views_level_3_img).visibility = View.GONE
        selectedGoodsDays = 7
    }

    private fun selectGoodsLevel2(view: View){
        findViewById<ImageView>(R.id.goods_views_level_1_img).visibility = View.GONE
        findViewById<ImageView>(R.id.goods_views_level_2_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.goods_views_level_3_img).visibility = View.GONE
        selectedGoodsDays = 15
    }

    private fun selectGoodsLevel3(view: View){
        findViewById<ImageView>(R.id.goods_views_level_1_img).visibility = View.GONE
        findViewById<ImageView>(R.id.goods_views_level_2_img).visibility = View.GONE
        findViewById<ImageView>(R.id.goods_views_level_3_img).visibility = View.VISIBLE
        selectedGoodsDays = 30
    }

    /**
     * Uses the same pattern for the four-row service group: the row 1 check is shown, rows 2 to 4
     * are hidden, and 30 days is stored.
     */
    private fun selectServiceTimeLevel1(view: View){
        findViewById<ImageView>(R.id.service_time_views_level_1_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.service_time_views_level_2_img).visibility = View.GONE
        findViewById<ImageView>(R.id.service_time_views_level_3_img).visibility = View.GONE
        findViewById<ImageView>(R.id.service_time_views_level_4_img).visibility = View.GONE
        selectedServiceDays = 30
    }

    private fun selectServiceTimeLevel2(view: View){
        findViewById<ImageView>(R.id.service_time_views_level_1_img).visibility = View.GONE
        findViewById<ImageView>(R.id.service_time_views_level_2_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.service_time_views_level_3_img).visibility = View.GONE
        findViewById<ImageView>(R.id.service_time_views_level_4_img).visibility = View.GONE
        selectedServiceDays = 90
    }

    private fun selectServiceTimeLevel3(view: View){
        findViewById<ImageView>(R.id.service_time_views_level_1_img).visibility = View.GONE
        findViewById<ImageView>(R.id.service_time_views_level_2_img).visibility = View.GONE
        findViewById<ImageView>(R.id.service_time_views_level_3_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.service_time_views_level_4_img).visibility = View.GONE
        selectedServiceDays = 180
    }

    private fun selectServiceTimeLevel4(view: View){
        findViewById<ImageView>(R.id.service_time_views_level_1_img).visibility = View.GONE
        findViewById<ImageView>(R.id.service_time_views_level_2_img).visibility = View.GONE
        findViewById<ImageView>(R.id.service_time_views_level_3_img).visibility = View.GONE
        findViewById<ImageView>(R.id.service_time_views_level_4_img).visibility = View.VISIBLE
        selectedServiceDays = 365
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for dark status bar icons so they stay readable over a light background. Plain
        // assignment replaces any other system UI flags on the decor view.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.cloud_service_main_pay_activity)
        findViewById<TextView>(R.id.activity_title).text = "Cloud Storage Service "
        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { onBackClicked(it) }

        // Each listener passes the tapped row view through, but the select methods ignore it and
        // act on fixed view ids.
        findViewById<RelativeLayout>(R.id.goods_views_level_1).setOnClickListener { selectGoodsLevel1(it) }
        findViewById<RelativeLayout>(R.id.goods_views_level_2).setOnClickListener { selectGoodsLevel2(it) }
        findViewById<RelativeLayout>(R.id.goods_views_level_3).setOnClickListener { selectGoodsLevel3(it) }

        findViewById<RelativeLayout>(R.id.service_time_views_level_1).setOnClickListener { selectServiceTimeLevel1(it) }
        findViewById<RelativeLayout>(R.id.service_time_views_level_2).setOnClickListener { selectServiceTimeLevel2(it) }
        findViewById<RelativeLayout>(R.id.service_time_views_level_3).setOnClickListener { selectServiceTimeLevel3(it) }
        findViewById<RelativeLayout>(R.id.service_time_views_level_4).setOnClickListener { selectServiceTimeLevel4(it) }
    }
}
