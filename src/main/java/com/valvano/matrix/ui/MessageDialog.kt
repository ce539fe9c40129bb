/*
 * Builds and shows a confirm/cancel dialog from one of two layouts, picked by message length, with
 * the title and message filled in and the window widened to 437 dp on a transparent background.
 * Both show methods keep the dialog they create in alertDialog, so dissmiss closes only the one
 * shown last.
 */
package com.valvano.matrix.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.valvano.imms.R
import com.valvano.video.LkConfig

class MessageDialog(val context: Context) {

    /**
     * Messages under 30 characters use dialog_message and longer ones use dialog_message3. Confirm
     * runs the callback and then dismisses. Cancel only dismisses, so the callback never hears of
     * it.
     */
    fun show(title: String, message: String, callback: View.OnClickListener) {
        val view = if (message.length < 30)
            View.inflate(context, R.layout.dialog_message, null) else View.inflate(context, R.layout.dialog_message3, null)
        val tvTitle = view.findViewById<TextView>(R.id.title)
        val tvMessage = view.findViewById<TextView>(R.id.message)
        tvTitle.text = title
        tvMessage.text = message
        val dialog = AlertDialog.Builder(context)
                .setView(view)
                .create()
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            callback.onClick(it)
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener{
            dialog.dismiss()
        }

        val density = context.resources.displayMetrics.density
        dialog.show()
        dialog.window?.run {
            val params = attributes
            // The width is in dp scaled to pixels, so a density of 2.0 gives 874 px.
            params.width = (437 * density).toInt()
            attributes = params
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        alertDialog = dialog
    }

    fun show2(title: String, message: String, callback: View.OnClickListener) {
        val view = if (message.length < 30)
            View.inflate(context, R.layout.dialog_message, null) else View.inflate(context, R.layout.dialog_message3, null)
        val density = context.resources.displayMetrics.density
        val tvTitle = view.findViewById<TextView>(R.id.title)
        val tvMessage = view.findViewById<TextView>(R.id.message)
        tvTitle.text = title
        tvMessage.text = message

        // Unlike show, this gives the message view a fixed box. It is 295 dp wide and 30% of
        // LkConfig.windowHeight tall, so a height of 1080 gives 324 px. It sits under the title
        // and is centred by tying both sides to the parent id 0.
        val message_params = ConstraintLayout.LayoutParams(
                (295 * density).toInt(),
                (LkConfig.windowHeight * 0.6 * 0.5).toInt())
        message_params.topToBottom = R.id.title
        message_params.leftToLeft = 0
        message_params.rightToRight = 0
        // This test is strict, so a message of exactly 30 characters takes dialog_message3 above
        // but gets no extra top margin.
        if (message.length > 30) {
            message_params.topMargin = (20 * density).toInt()
        }
        tvMessage.layoutParams = message_params
        val dialog = AlertDialog.Builder(context)
                .setView(view)
                .create()
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            callback.onClick(it)
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener{
            // Tag 1 lets the shared callback tell cancel apart from confirm, whose view keeps
            // whatever tag the layout gave it.
            it.tag = 1
            callback.onClick(it)
            dialog.dismiss()
        }
        dialog.show()
        dialog.window?.run {
            val params = attributes
            params.width = (437 * density).toInt()
            attributes = params
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        alertDialog = dialog
    }

    var alertDialog: AlertDialog? = null

    fun dissmiss() {
        alertDialog?.dismiss()
    }
}
