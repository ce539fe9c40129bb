/*
 * Shows a progress dialog for a database sync. build() inflates the layout, shows the dialog and
 * sizes its window. setProgress() then moves the bar. Either dismiss() overload swaps in a success
 * or error icon and message, hides the bar, and closes the dialog two seconds later. build() must
 * run first, because view and progressBar are lateinit and are assigned only there.
 */
package com.valvano.matrix.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.valvano.imms.R
import com.valvano.matrix.util.LocaleHelper

@SuppressLint("InflateParams")
class DbSyncDialog(val context: Context) {
    var dialog = AlertDialog.Builder(context).create()
    lateinit var progressBar : ProgressBar
    lateinit var view : View
    private val maxLength = 20
    fun build(): DbSyncDialog {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_db_sync, null)
        progressBar = view.findViewById(R.id.progress)
        dialog.setView(view)
        dialog.show()
        // The width is 332 dp converted to pixels, so a density of 2.0 gives 664 px; the height
        // wraps the content.
        val width = (332 * context.resources.displayMetrics.density).toInt()
        val window: Window? = dialog.window
        if(window != null){
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return this
    }

    /**
     * The second argument animates the bar to the new value instead of jumping to it.
     */
    fun setProgress(progress : Int){
        progressBar.setProgress(progress,true)
    }
    fun dismiss(){
        val icon: ImageView = view.findViewById(R.id.iv)
        icon.setImageResource(R.mipmap.db_sync_success)
        val tv: TextView = view.findViewById(R.id.tv)
        tv.text=LocaleHelper.getString(R.string.UpdateingSuccess)
        // The success text stays on screen for 2000 ms before the dialog closes, while the bar is
        // hidden at once.
        tv.postDelayed({
            dialog.dismiss()
        },2000)
        progressBar.visibility=View.GONE
    }
    fun dismiss(error : String){
        val icon: ImageView = view.findViewById(R.id.iv)
        icon.setImageResource(R.mipmap.db_sync_error)
        val tv: TextView = view.findViewById(R.id.tv)
        tv.text=error
        tv.postDelayed({
            dialog.dismiss()
        },2000)
        progressBar.visibility=View.GONE
    }
}
