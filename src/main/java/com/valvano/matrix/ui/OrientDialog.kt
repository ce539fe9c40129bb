/*
 * Shows a dialog where the user picks one of four orientation options for a device and, on
 * confirm, asks DeviceControl to apply the choice. build() inflates the layout, collects the four
 * option icons into ivArr and wires each option row to setChecked with its index. setChecked keeps
 * a single option highlighted and records it in checkedPosition, which the confirm handler later
 * reads. ivArr is filled only in build(), so setChecked changes no icons before build() runs, and
 * a second build() call appends four more icons.
 */
package com.valvano.matrix.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.valvano.imms.R
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo

class OrientDialog(val context:Context,val deviceInfo:DeviceInfo) {

    lateinit var title: TextView
    var dialog =  AlertDialog.Builder(context).create()
    lateinit var view:View
    var checkedPosition=0
    val ivArr= mutableListOf<ImageView>()

    fun build():OrientDialog{
        view = View.inflate(context, R.layout.dialog_orient,null)
        title=   view.findViewById(R.id.title)
        val o1 = view.findViewById(R.id.o1) as View
        val iv1 = view.findViewById(R.id.iv1) as ImageView
        val o2 = view.findViewById(R.id.o2) as View
        val iv2 = view.findViewById(R.id.iv2) as ImageView
        val o3 = view.findViewById(R.id.o3) as View
        val iv3 = view.findViewById(R.id.iv3) as ImageView
        val o4 = view.findViewById(R.id.o4) as View
        val iv4 = view.findViewById(R.id.iv4) as ImageView
        ivArr.add(iv1);
        ivArr.add(iv2);
        ivArr.add(iv3);
        ivArr.add(iv4);
        o1.setOnClickListener {
            setChecked(0)
        }
        o2.setOnClickListener {
            setChecked(1)
        }
        o3.setOnClickListener {
            setChecked(2)
        }
        o4.setOnClickListener {
            setChecked(3)
        }
        // Reduces the stored orientation to a row index, e.g. 5 % 4 = 1 selects the second option;
        // a negative orientation gives a negative index and leaves every icon unselected.
        setChecked(deviceInfo.orientation%4)
        dialog?.setView(view)
        dialog.show()
        // The window is read after show(), so the size and background below apply to the window
        // the dialog actually uses.
        var window = dialog!!.window
        if(window!=null) {
            // 400 dp converted to pixels, e.g. density 2.0 gives 800 px wide; the height follows
            // the content.
            window.setLayout((400*context.resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable( ColorDrawable(Color.TRANSPARENT));
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog?.dismiss()
        }
        val confirm = view.findViewById(R.id.confirm) as TextView
        confirm.text = "Confirm & Restart"
        confirm.setOnClickListener {
            // The check uses the unreduced orientation, so a request is sent only when the chosen
            // index differs from that raw value; the dialog closes in either case.
            if(checkedPosition!=deviceInfo.orientation)
                DeviceControl.get().setVideoWall(deviceInfo!!,checkedPosition)
            dialog?.dismiss()
        }
        return this
    }

    /**
     * Gives the icon at position the selected image and every other icon the unselected one; a
     * position outside 0..3 leaves all icons unselected but is still stored.
     */
    fun setChecked(position:Int){
        val size = ivArr.size
        for (index in 0..size-1){
            if(index==position){
                ivArr[index].setImageResource(R.mipmap.orient_s)
            }else{
                ivArr[index].setImageResource(R.mipmap.orient_u)
            }
        }
        checkedPosition=position
    }
}
