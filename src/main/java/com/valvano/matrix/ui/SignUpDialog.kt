/*
 * Builds and shows a sign-up dialog as soon as it is constructed, because all the work runs in
 * init. It reuses the login layout and replaces the title, hint and confirm texts with sign-up
 * strings. Confirm passes the trimmed name and the password, each twice, to
 * DataCenter().addAccount. An error is shown as a toast and the dialog stays open; success
 * dismisses it, shows a toast and then runs callback.
 */
package com.valvano.matrix.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.valvano.imms.R
import com.valvano.matrix.db.DataCenter

class SignUpDialog(val context:Context,callback:()->Unit) {

    init {
        val view = View.inflate(context, R.layout.dialog_login,null)
        val dialog =   AlertDialog.Builder(context)
            .setView(view)
            .create()
        val et1 = view.findViewById(R.id.name) as EditText
        val et2 = view.findViewById(R.id.pwd) as EditText
        val title = view.findViewById(R.id.title) as TextView
        val signUp = view.findViewById(R.id.signUp) as TextView

        title.text = context.getString(R.string.signUp)
        signUp.text = context.getString(R.string.signTips)
        signUp.setTextColor(context.getColor(R.color.gray7))
        signUp.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.confirm).let {
            it.text = context.getString(R.string.signUp)
            it.setOnClickListener {
                // Only the name is trimmed; spaces in the password are kept.
                val user = et1.text.trim().toString()
                val pwd = et2.text.toString()
               val acount =  DataCenter().addAccount(user, pwd,user,pwd,context)
                    // A non-null error means the account was not added, so the form stays open for
                    // another try.
                    if(acount.error!=null){
                        Toast.makeText(context,acount.error,Toast.LENGTH_SHORT).show()
                    }else {
                        dialog.dismiss()
                        Toast.makeText(context,context.getString(R.string.SignUpSuccess),Toast.LENGTH_SHORT).show()
                        callback.invoke()
                    }
            }
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
        val window = dialog.window
        if(window != null) {
            // Sizing is applied after show() so it acts on the shown window: 437 dp, e.g. 1311 px
            // at density 3.0.
            val lp = window.attributes
            lp.width = (437 * context.resources.displayMetrics.density).toInt()
            window.attributes = lp
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
