/*
 * Shows a login dialog as soon as it is constructed and reports the outcome through callback: 1
 * after a successful login, 2 when sign-up is tapped, 0 on every dismissal. Both the login and
 * sign-up paths dismiss the dialog, so the dismiss listener also reports 0 for them. Callers that
 * act on 0 therefore receive it after 1 or 2 as well.
 */
package com.valvano.matrix.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.valvano.imms.R
import com.valvano.matrix.db.DataCenter
import com.valvano.video.LkConfig

@SuppressLint("InflateParams")
class LoginDialog(val context: Context, callback: (Int) -> Unit) {
    init {

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_login, null)
        val name = view.findViewById<EditText>(R.id.name)
        val pwd = view.findViewById<EditText>(R.id.pwd)

        view.findViewById<TextView>(R.id.signUp).visibility = View.VISIBLE

        val dialog = AlertDialog.Builder(context).setView(view).create()
        view.findViewById<TextView>(R.id.signUp).setOnClickListener {
            dialog.dismiss()
            callback.invoke(2)
        }

        view.findViewById<View>(R.id.confirm).setOnClickListener {
            val acountname = name.text.toString().trim()
            val acountpwd = pwd.text.toString()
            // The name is trimmed but the password is not. A non-null error on the result is shown
            // as a toast and leaves the dialog open; otherwise the account is stored through
            // DataCenter.
            val acount = DataCenter().getAcount(acountname, acountpwd, context)
            if (acount.error != null) {
                Toast.makeText(context, acount.error, Toast.LENGTH_SHORT).show()
            } else {
                DataCenter().setAcount(acount)
                dialog.dismiss()
                callback.invoke(1)
            }
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            callback.invoke(0)
        }
        dialog.show()
        // A pad dialog is 437 dp wide in pixels; phones take 80% of the window width, so 1080 px
        // becomes 864. The width is written into the window attributes after show().
        val width = if (LkConfig.isPad) (437 * context.resources.displayMetrics.density).toInt()
        else (LkConfig.windowWidth * 0.8).toInt()
        val window: Window? = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.width = width
            window.attributes = lp
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }
}
