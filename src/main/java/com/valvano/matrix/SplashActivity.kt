/*
 * Runs the launch screen: it goes fullscreen, locks tablets to landscape, sets up MMKV and crash
 * logging, records the real screen size in LkConfig, then picks where to go next. Debug mode opens
 * VideoTest, the showIrMain flag opens IrMainActivity, a zero policy value shows the consent
 * dialog, and a tablet on its first start shows the guide pager; otherwise toMatrix runs after two
 * seconds. The MMKV keys policy and firstStart, LkConfig.isPad and LkApplication.INSTANCE?.i carry
 * state between these steps, so each step is skipped once its key is set.
 */
package com.valvano.matrix

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valvano.imms.R
import com.valvano.imms.databinding.ActivitySplashBinding
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.test2.VideoTest
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.TableUtil
import com.valvano.video.LkConfig
import com.tencent.mmkv.MMKV

import xcrash.XCrash

class SplashActivity : AppCompatActivity() {


    private lateinit var binding: ActivitySplashBinding
    /**
     * When true, onCreate opens VideoTest right after inflating the layout and skips all setup and
     * routing.
     */
    private var debug = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // A window feature request must come before setContentView, so this stays above the
        // binding inflation.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        // LkConfig.isPad is set once here and then read by the dialog layout choice, the confirm
        // routing and initGuide.
        if (TableUtil.isPad(this)) {
            requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            LkConfig.isPad = true
        } else {
            LkConfig.isPad = false
        }

        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (debug) {
            startActivity(Intent(this, VideoTest::class.java))
            finish()
            return
        }

        // The safe call means nothing is marked when the application instance is null.
        LkApplication.INSTANCE?.splashInit = true
        println("SplashActivity onCreated")
        // MMKV has to be initialized before the defaultMMKV() reads further down.
        MMKV.initialize(this)
        // Crash logs go to the app's external "tomb" folder; if getExternalFilesDir returns null,
        // a null path is passed on.
        XCrash.init(this, XCrash.InitParameters().setLogDir(getExternalFilesDir("tomb")?.absolutePath))
        LkConfig.crc = DataCenter().getAcount().crc
        getSharedPreferences("matrix",MODE_PRIVATE);
        Log.e("SplashActivity","${Build.BOARD}--${Build.DEVICE}--${Build.HARDWARE}--${Build.BRAND}")

        // This flag skips the locale, the screen size recording, the consent dialog and the guide.
        if (MMKV.defaultMMKV().getBoolean("showIrMain",false)){
            startActivity(Intent(this, IrMainActivity::class.java))
            finish()
            return
        }
        // LockTime is reset to 0 on every launch that reaches this point.
        MMKV.defaultMMKV().putLong("LockTime",0)
        //获取当前屏幕的真实宽高
        var widthPixels = 0
        var heightPixels = 0
        val  wm = window.windowManager
        val point = Point()
        // getRealSize includes the system bar areas, so the stored size is the whole panel rather
        // than the app area.
        wm.defaultDisplay.getRealSize(point);
        widthPixels = point.x
        heightPixels = point.y
        val msg = "widthPixels:$widthPixels,heightPixels:$heightPixels,densityDpi:${resources.displayMetrics.density}"
        println(msg)


        LkConfig.windowHeight = heightPixels
        LkConfig.windowWidth = widthPixels
        LocaleHelper.setLocale(this, "en")
        // Zero means the policy was never accepted; the dialog's confirm button continues the
        // flow, so onCreate stops here.
        if (MMKV.defaultMMKV().getInt("policy",0)==0){
            showServicePrivacyDialog()
            return
        }

        // A tablet whose firstStart is still 0 gets the guide and never takes the delayed toMatrix
        // path.
        if (LkConfig.isPad && MMKV.defaultMMKV().getInt("firstStart",0)==0) {
            initGuide()
        } else {
            binding.root.postDelayed({
                toMatrix()
            }, 2000)
        }

    }
    /**
     * These three arrays run in parallel, and the guide's data values (0 to 4) index all of them
     * at once.
     */
    var arr = arrayOf(R.mipmap.start1,R.mipmap.start2,R.mipmap.start3,R.mipmap.start4,R.mipmap.start5)
    var titleArr = arrayOf(R.string.start_title_1,R.string.start_title_2,R.string.start_title_3,R.string.start_title_4,R.string.start_title_5,)
    var descripArr = arrayOf(R.string.start_descrip_1,R.string.start_descrip_2,R.string.start_descrip_3,R.string.start_descrip_4,R.string.start_descrip_5,)

    /**
     * Switches the layout from the splash image to the pager, the indicators and the text, and
     * starts on the first entry's title and description.
     */
    private fun initGuide() {
        binding.iv.visibility = View.INVISIBLE
        binding.viewpager.visibility = View.VISIBLE
        binding.indicates.visibility = View.VISIBLE
        binding.title.visibility = View.VISIBLE
        binding.descrip.visibility = View.VISIBLE
        binding.title.text = getString(titleArr[0])
        binding.descrip.text = getString(descripArr[0])
        // The range 0..5 is inclusive, so six views are made: up to five content pages plus the
        // trailing exit page, each fetched by its position.
        for (i in 0..5) {
            views.add(LayoutInflater.from(this).inflate(R.layout.item_pager, null))
        }
        adapter = MyAdapter()
        if (!LkConfig.isPad){
            adapter.data.add(0)
            adapter.data.add(2)
        } else {
            adapter.data.add(0)
            adapter.data.add(1)
            adapter.data.add(2)
            adapter.data.add(3)
            adapter.data.add(4)
        }
        binding.viewpager.adapter = adapter
        binding.viewpager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // With five entries, swiping to position 5 reaches the empty last page; firstStart is
            // saved before toMatrix, which only leaves on a tablet once that value is nonzero.
            override fun onPageSelected(position: Int) {
                // the extra last page finishes the guide
                if (position==adapter.data.size){
                    MMKV.defaultMMKV().putInt("firstStart",1)
                    toMatrix()
                } else {
                    pageChanged(position)
                }
            }

        })
        indicates.add(binding.indicate1)
        indicates.add(binding.indicate2)
        indicates.add(binding.indicate3)
        indicates.add(binding.indicate4)
        indicates.add(binding.indicate5)
        // With two entries, indicators 3 to 5 are hidden so only two dots show.
        if (!LkConfig.isPad){
            for (i in 2 until 5) {
                indicates[i].visibility = View.GONE
            }
        }
        // This matches page 0, whose title and description were already set above.
        binding.indicate1.isSelected = true
    }

    /**
     * Builds a consent dialog that cannot be cancelled, picking the tablet or phone layout from
     * LkConfig.isPad.
     */
    private fun showServicePrivacyDialog() {
        // 用户服务协议弹窗
        // 加载自定义布局
        val dialogView = if (LkConfig.isPad) {
            layoutInflater.inflate(R.layout.dialog_service_privacy, null)
        } else {
            layoutInflater.inflate(R.layout.dialog_service_privacy_p, null)
        }

        val cbService = dialogView.findViewById<CheckBox>(R.id.cb_service)
        val cbPrivacy = dialogView.findViewById<CheckBox>(R.id.cb_privacy)
// 创建弹窗
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false) // 禁止点击外部关闭Dialog
            .create()

// 设置弹窗布局
        dialog.window?.setContentView(dialogView)

// 服务协议复选框点击监听
        dialogView.findViewById<View>(R.id.cbClick).setOnClickListener {
            // The whole row acts as the checkbox: each click flips its checked state.
            val b = !cbService.isChecked
            cbService.isChecked = b
        }
// 隐私政策复选框点击监听
        dialogView.findViewById<View>(R.id.cbClick2).setOnClickListener {
            val b = !cbPrivacy.isChecked
            cbPrivacy.isChecked = b
        }

// 我同意按钮
        dialogView.findViewById<View>(R.id.confirm).setOnClickListener {
            // Both boxes must be checked; saving policy=1 keeps the dialog from showing on later
            // launches.
            if (cbService.isChecked && cbPrivacy.isChecked) {
                dialog.dismiss()
                Toast.makeText(this, "Agreed successfully", Toast.LENGTH_SHORT).show()
                MMKV.defaultMMKV().putInt("policy",1)
                if (!LkConfig.isPad){
                    toMatrix()
                } else {
                    initGuide()
                }
            } else {
                Toast.makeText(this, "Please agree to all agreements", Toast.LENGTH_SHORT).show()
            }
        }

// 不同意按钮
        dialogView.findViewById<View>(R.id.cancel).setOnClickListener {
            // Declining saves nothing, so the dialog appears again on the next launch.
            dialog.dismiss()
            finish()
        }
        dialogView.findViewById<View>(R.id.tvPolicy).setOnClickListener {
            // The extra type is 0 for the policy text and 1 for the service terms.
            startActivity(Intent(this,PolicyActivity::class.java).putExtra("type",0))
        }
        dialogView.findViewById<View>(R.id.tv_service).setOnClickListener {
            startActivity(Intent(this,PolicyActivity::class.java).putExtra("type",1))
        }
// 显示弹窗
        dialog.show()

// 设置弹窗尺寸
        dialog.window?.let {  window ->
            val layoutParams = window.attributes
            // For example, a 1200 pixel wide screen gives a 1080 pixel wide dialog.
            layoutParams.width = (resources.displayMetrics.widthPixels * 0.9).toInt() // 宽度为屏幕的90%
            layoutParams.height = (resources.displayMetrics.heightPixels * 0.9).toInt() // 高度为屏幕的90%
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 透明背景
        }
    }

    private fun policyDialog() {
    }

    private fun dp2px(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    var i = 1

    val views: MutableList<View> = ArrayList()
    lateinit var adapter: MyAdapter

    /**
     * Serves the pre-inflated views list by position, showing the image chosen by data and leaving
     * the last page blank.
     */
    inner class MyAdapter : PagerAdapter() {

        var data = mutableListOf<Int>()

        // one extra trailing page that triggers leaving the guide
        override fun getCount(): Int {
            // The extra page has no entry in data; reaching it is what ends the guide.
            return data.size + 1
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Positions at or past data.size get no image, and position must stay below the six views
         * inflated in initGuide.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val iv = views[position].findViewById<ImageView>(R.id.iv)
            if (position<data.size) {
                iv.setImageResource(arr[data[position]])
            }
            container.addView(views[position])
            return views[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same pre-inflated view, so it can be added again when the page comes
            // back.
            container.removeView(views[position])
        }
    }
    /**
     * An i value of 2 means MatrixActivity has already been started, so the splash just closes.
     */
    private fun toMatrix() {
        println("start matrixactivity  ${LkApplication.INSTANCE?.i}")
        if (LkApplication.INSTANCE?.i == 2) {
            finish()
            return
        }
        // On a tablet whose firstStart is still 0 this returns without leaving, which keeps the
        // guide open.
        if (TableUtil.isPad(this)) {
            if (MMKV.defaultMMKV().getInt("firstStart",0)!=0){
                startActivity(Intent(this, MatrixActivity::class.java))
                LkApplication.INSTANCE?.i = 2
                finish()
            }
            return
        }
        // Phones reset isPad to false and always go to MainActivity.
        LkConfig.isPad = false
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Maps a pager position to its content index; with entries 0 and 2, position 1 shows
     * start_title_3, and only the indicator at that position is selected.
     */
    fun pageChanged(position: Int){
        val intValue = adapter.data[position]
        binding.title.text = getString(titleArr[intValue])
        binding.descrip.text = getString(descripArr[intValue])
        for (i in 0 until adapter.data.size) {
            indicates[i].isSelected = i==position
        }
    }

    /**
     * Filled in initGuide in the order indicate1 to indicate5, so list index matches page
     * position.
     */
    val indicates = mutableListOf<View>()

}
