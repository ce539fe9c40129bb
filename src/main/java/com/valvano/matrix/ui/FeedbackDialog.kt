/*
 * Builds and shows a feedback form whose draft text, email, device summary and install ID persist
 * in MMKV between openings. build() picks a pad or phone layout from LkConfig, sizes the message
 * box, and restores the saved draft and email. It creates the ID and a JSON device summary only
 * when none is stored. Confirm saves the message and email, sets FeedBackHttp.lastSendTime to 0,
 * and hands the text, app version, device JSON, ID and email to FeedBackHttp.feeback. build() must
 * run before setText(), which uses the lateinit et.
 */
package com.valvano.matrix.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.valvano.imms.R
import com.valvano.matrix.util.FeedBackHttp
import com.valvano.matrix.util.NetworkUtil
import com.valvano.video.LkConfig
import com.tencent.mmkv.MMKV

import java.util.UUID

@SuppressLint("InflateParams")
class FeedbackDialog(val context: Context) {
    var dialog = AlertDialog.Builder(context).create()
    lateinit var view : View
    lateinit var et : EditText
    lateinit var title : TextView
    private val maxLength = 20
    fun build(): FeedbackDialog {
        view = if(LkConfig.isPad){
            LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null)
        }else{
            LayoutInflater.from(context).inflate(R.layout.dialog_feedback_vertical, null)
        }
        val density = context.resources.displayMetrics.density
        title = view.findViewById(R.id.title)
        et = view.findViewById(R.id.feedbackEt)
        val params = if(LkConfig.isPad){
            // On a pad the box is 500 dp wide and 80% of the window height less 164 dp tall;
            // windowHeight 1600 at density 2.0 gives 1280 - 328 = 952 px. On a phone it is 80% of
            // the window width by 200 dp.
            ConstraintLayout.LayoutParams((500 * density).toInt(), (LkConfig.windowHeight*0.8 - 164 * density).toInt())
        }else{
            ConstraintLayout.LayoutParams((LkConfig.windowWidth*0.8).toInt(), (200 * density).toInt())
        }
        // New LayoutParams replace the XML ones, so the box must be constrained again between the
        // parent's sides and below the title.
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToBottom = R.id.title
        params.topMargin = (15 * density).toInt();
        et.layoutParams = params
        et.requestFocus()
        val feedbackmsg = MMKV.defaultMMKV()?.getString("feedbackmsg","")
        et.setText(feedbackmsg)
        // The cursor goes to the end of the restored draft; with no draft the default empty string
        // puts it at 0.
        et.setSelection(feedbackmsg!!.length)
        var uniqueID = MMKV.defaultMMKV()?.getString("uniqueID","")
        // A random UUID is made and saved only when none is stored, so every later submission
        // reuses the same ID.
        if(uniqueID?.isEmpty() == true){
            uniqueID = UUID.randomUUID().toString()
            MMKV.defaultMMKV()?.putString("uniqueID",uniqueID)
        }
        var feedbackData  = MMKV.defaultMMKV()?.getString("feedbackData","")
        // Device fields are collected once and cached as JSON in insertion order; later openings
        // reuse the stored string even if the window size has changed since.
        if(feedbackData?.isEmpty() == true){
            val deviceInfo: MutableMap<String, String> = LinkedHashMap()
            deviceInfo["SDK_INT"] = Build.VERSION.SDK_INT.toString()
            deviceInfo["BRAND"] = Build.BRAND
            deviceInfo["DEVICE"] = Build.DEVICE
            deviceInfo["BOARD"] = Build.BOARD
            deviceInfo["HARDWARE"] = Build.HARDWARE
            deviceInfo["width"] = LkConfig.windowWidth.toString()
            deviceInfo["height"] = LkConfig.windowHeight.toString()
            feedbackData = Gson().toJson(deviceInfo)
            MMKV.defaultMMKV()?.putString("feedbackData",feedbackData)!!.commit()
        }
        val emailEt = view.findViewById<EditText>(R.id.emailEt)
        val contentLenTv = view.findViewById<TextView>(R.id.contentLenTv)
        emailEt.setText(MMKV.defaultMMKV()?.getString("feedbackemail", ""))
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The counter refreshes after each edit, and a toast warns once the text reaches
                // 1000 characters; this watcher itself does not cut the text.
                contentLenTv.text= "${et.text.length}/1000"
                if(et.text.length>=1000){
                    Toast.makeText(context, context.getString(R.string.FeedbackLeng), Toast.LENGTH_SHORT).show()
                }
            }
        })
        // The draft was loaded before the watcher was attached, so the initial count is set here
        // by hand.
        contentLenTv.text= "${feedbackmsg.length}/1000"
        dialog.setView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // A pad window is 600 dp wide; phones use 90% of the window width, so 1080 px becomes 972.
        var width = (600 * density).toInt()
        if(!LkConfig.isPad){
            width = (LkConfig.windowWidth*0.9).toInt()
        }
        val window: android.view.Window? = dialog.window
        if(window != null){
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            val feedbackmsg = et.text.toString()
            // An empty message only shows a toast: nothing is saved or sent and the dialog stays
            // open.
            if(feedbackmsg.isEmpty()){
                Toast.makeText(context, context.getString(R.string.ContentIsEmpty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val email = emailEt.text.toString()
            MMKV.defaultMMKV()?.putString("feedbackmsg",feedbackmsg)
            MMKV.defaultMMKV()?.putString("feedbackemail",email)!!.commit()
            FeedBackHttp.lastSendTime=0
            FeedBackHttp.feeback(feedbackmsg,getAppVersion(),feedbackData,uniqueID,email)
            Toast.makeText(context, context.getString(R.string.SubmitSuccess), Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        }
        return this
    }

    fun getAppVersion():String{
       return NetworkUtil.getVerName(context)
    }

    /**
     * Places the cursor at the end of the text but never past maxLength (20), so a 25-character
     * text gets the cursor at 20.
     */
    fun setText(text : String): FeedbackDialog {
        et.setText(text)
        if (text.length > maxLength) {
            et.setSelection(maxLength)
        }else{
            et.setSelection(text.length)
        }
        return this
    }
}
