/*
 * Shows a login dialog that checks a user name and password through DataCenter and reports the
 * outcome with integer callback codes. Confirm looks up the account, shows a toast if an error is
 * returned, and otherwise stores the account, dismisses the dialog and reports 1. Sign-up
 * dismisses the dialog and reports 2. Any dismiss also runs the dismiss listener, which reports 0,
 * so the caller may get 0 as well as 1 or 2.
 */
package com.valvano.phone.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.valvano.imms.R
import com.valvano.matrix.db.DataCenter
import com.valvano.video.LkConfig

class LoginDialogVertical(val context: Context,callback: (ok:Int)->Unit) {
    init {
        val contentView: View = View.inflate(context, R.layout.dialog_login_vertical, null)
        val name = contentView.findViewById<EditText>(R.id.name)
        val pwd = contentView.findViewById<EditText>(R.id.pwd)
        val signUp = contentView.findViewById<TextView>(R.id.signUp)
        signUp.visibility = View.VISIBLE
        val dlg = AlertDialog.Builder(context).setView(contentView).create()
        signUp.setOnClickListener {
            dlg.dismiss()
            callback(2)
        }
        contentView.findViewById<View>(R.id.confirm).setOnClickListener {
            val userName = name.text.toString().trim()
            val pass = pwd.text.toString()
            // The user name is trimmed but the password is used exactly as typed.
            var acount = DataCenter().getAcount(userName,pass,context)
            // A non-null error marks a failed lookup, and the dialog stays open so the user can
            // retry.
            if (acount.error!=null){
                Toast.makeText(context,acount.error,Toast.LENGTH_SHORT).show()
            }else{
                DataCenter().setAcount(acount)
                dlg.dismiss()
                callback(1)

            }
        }
        contentView.findViewById<View>(R.id.cancel).setOnClickListener {
            dlg.dismiss()
        }

        dlg.setOnDismissListener {
            callback(0)
        }
        dlg.show()
        // Tablets get a fixed 437 dp converted to pixels (437 × 2.0 density gives 874 px); phones
        // get 90% of LkConfig.windowWidth.
        val w = if (LkConfig.isPad) (437 * context.resources.displayMetrics.density).toInt() else (LkConfig.windowWidth * 0.9).toInt()
        dlg.window?.let {
            val lp: WindowManager.LayoutParams = it.attributes
            lp.width = w
            it.attributes = lp
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
