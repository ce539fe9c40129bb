/*
 * Lists the named key entries stored through KeyDao as buttons. It keeps data (the models) and
 * keyProWithItems (models with their items) and updates both together on add and delete, so one
 * index names the same entry in each. In edit mode a tap moves the highlight and reports the
 * position through itemClick. Outside edit mode, a long press opens a menu to rename or delete an
 * entry. Each change is written through the DAO before the in-memory lists are updated and the
 * RecyclerView is notified.
 */
package com.valvano.matrix.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.KeyDao
import com.valvano.matrix.db.KeyModel
import com.valvano.matrix.db.KeyProModel
import com.valvano.matrix.db.KeyProWithItems
import com.valvano.matrix.ui.AddDialog
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo

class KeyProAdapter(
    val context: Activity,
    val deviceControl: DeviceControl,
    val itemClick: (Int) -> Unit
) : RecyclerView.Adapter<KeyProAdapter.MyHolder>() {
    private val keyDao: KeyDao

    private var xDevice: DeviceInfo? = null

    /**
     * selectPosition is the highlighted row in edit mode; it resets to 0 whenever edit mode is
     * switched off.
     */
    var selectPosition = 0
    var keyModel: KeyModel? = null
    private var irData: ByteArray = ByteArray(0)
    val data: MutableList<KeyProModel>
    var keyProWithItems: MutableList<KeyProWithItems>
    var editMode = false

    /**
     * Both lists are read once here, and the methods below then edit them in memory alongside each
     * DAO call.
     */
    init {
        keyDao = AppDb.getKeyDao(context)
        data = keyDao.getAllKeyPro()
        keyProWithItems = keyDao.getKeyProWithItems()
        println("keyProWithItems:${keyProWithItems.size}")
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val key = itemView.findViewById<TextView>(R.id.btn)
    }

    class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val add = itemView.findViewById<View>(R.id.add)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_key_pro, parent, false)
        val holder = MyHolder(v)
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        return if (data.size == position) 1 else 0
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        if (position < data.size) {

            holder.key.text = data[position].name
            holder.key.setOnClickListener {
                // A tap on the row that is already selected, or any tap outside edit mode, changes
                // no selection and fires no itemClick.
                if (editMode && selectPosition != holder.layoutPosition) {
                    val lastPosition = selectPosition
                    selectPosition = holder.layoutPosition
                    notifyItemChanged(lastPosition)
                    notifyItemChanged(selectPosition)
                    itemClick(holder.layoutPosition)
                }
                val xDevice = xDevice
            }
            holder.key.setOnLongClickListener {
                if (!editMode) {
                    menuDialog(holder.layoutPosition)
                }
                true
            }
            // A row is highlighted only if it sits at selectPosition and edit mode is on.
            holder.key.setSelected(editMode && selectPosition == position)
        }
    }

    fun setEditmode(editMode: Boolean) {
        this.editMode = editMode
        // Redraws the current row so its highlight appears or clears. Entering edit mode reports
        // the selection at once, for example row 0 after an earlier exit.
        notifyItemChanged(selectPosition)
        if (editMode) {
            itemClick(selectPosition)
        } else {
            selectPosition = 0
        }
    }

    fun menuDialog(position: Int) {
        val builder = AlertDialog.Builder(context)
        // Item 0 reopens keyDialog to rename the entry. Item 1 deletes it through the DAO first,
        // then removes the same index from both lists before notifying the RecyclerView.
        val dialog = builder.setItems(arrayOf("修改", "删除")) { di, i ->
            if (i == 0) {
                keyDialog(position)
            } else {
                keyDao.deleteKeyPro(data[position])
                keyProWithItems.removeAt(position)
                data.removeAt(position)
                notifyItemRemoved(position)
            }
        }.setNegativeButton("取消") { di, i ->
            di.dismiss()
        }.create()
        dialog.show()
    }

    fun keyDialog() {
        // Passing data.size as the position makes keyDialog treat the call as an add.
        keyDialog(data.size)
    }

    fun keyDialog(position: Int) {
        val dialog = AddDialog(context).build()
            .setPositiveButton { alertDialog, s ->
                if (position < data.size) {
                    data[position].name = s
                    keyDao.updateKeyPro(data[position])
                    notifyItemChanged(position)
                } else {
                    val keyModel = KeyProModel(s, position)
                    keyDao.addKeyPro(keyModel)
                    keyProWithItems.add(KeyProWithItems(keyModel, mutableListOf()))
                    data.add(keyModel)
                    notifyItemInserted(position)
                }
                alertDialog.dismiss()
            }
        // When renaming, the title block also pre-fills the text field with the entry's current
        // name.
        dialog.setTitle(if (position < data.size) {
            dialog.setText(data[position].name)
            "修改按键:"
        } else {
            "添加按键:"
        })
    }

    fun setDevice(deviceInfo: DeviceInfo) {
        xDevice = deviceInfo
    }

    fun move(from: Int, to: Int) {
        // A target at or past the end is ignored. Only data is reordered here; keyProWithItems and
        // the seq values stay unchanged until updateKey runs.
        if (to >= data.size) return
        val remove = data.removeAt(from)
        data.add(to, remove)
        println()
        for (keyModel in data) {
            print("${keyModel.name},")
        }
        println()
        notifyItemMoved(from, to)
    }

    fun updateKey() {
        // Renumbers seq in memory to match list order, so an entry moved to the front gets seq 0;
        // nothing is written through keyDao here.
        for (i in 0 until data.size) {
            data[i].seq = i
        }
    }

    private fun changeKeyItems(itemMap: MutableMap<Int, Boolean>) {
    }
}
