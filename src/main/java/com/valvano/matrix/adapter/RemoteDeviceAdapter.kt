/*
 * Lists RemoteDevice rows with one selected at selectPosition, drawn blue, and keeps selected
 * pointing at that row. The callback receives the new selection after a tap or after a remote is
 * added. deviceDialog stores a new remote through KeyDao with the adapter's mac, then appends and
 * selects it. selectPosition starts at 0, so the first row is the selected one once it is bound.
 */
package com.valvano.matrix.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.databinding.ItemRemoteBinding
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.KeyDao
import com.valvano.matrix.model.RemoteDevice
import com.valvano.matrix.ui.AddDialog

/** The remotes (key panels) of the IR screen: one is selected; a new one is added by name. */
class RemoteDeviceAdapter(
    var deviceList: MutableList<RemoteDevice>,
    val context: Context,
    val callback: (RemoteDevice?) -> Unit
) : RecyclerView.Adapter<RemoteDeviceAdapter.MyHolder>() {
    private val keyDao: KeyDao = AppDb.getKeyDao(context)
    var isSort = false
    var selectPosition = 0
    var selected: RemoteDevice? = null
    var mac = byteArrayOf()

    class MyHolder(val binding: ItemRemoteBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(ItemRemoteBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val remote = deviceList[position]
        // Apart from taps and additions, selected is filled only here, when the selected row gets
        // bound.
        if (position == selectPosition) {
            selected = remote
        }
        holder.binding.name.text = remote.name
        holder.binding.name.setTextColor(if (position == selectPosition) Color.BLUE else Color.BLACK)
        holder.binding.divider.visibility = if (position == 0) View.GONE else View.VISIBLE
        holder.binding.container.setOnClickListener {
            val index = holder.adapterPosition
            // adapterPosition is negative while the row is being removed or is not yet laid out. A
            // tap on the row that is already selected does nothing.
            if (index < 0 || index == selectPosition) {
                return@setOnClickListener
            }
            val old = selectPosition
            selectPosition = index
            selected = deviceList[index]
            // Both the old and the new row are redrawn, so only the new one stays blue.
            notifyItemChanged(old)
            notifyItemChanged(index)
            callback(selected)
        }
    }

    fun deviceDialog() {
        AddDialog(context).build().setTitle("Add remote:").setPositiveButton { alertDialog, name ->
            val remote = RemoteDevice(name, null, mac)
            // The insert's return value becomes the remote's uid.
            remote.uid = keyDao.addRemotDevice(remote).toInt()
            deviceList.add(remote)
            val old = selectPosition
            selectPosition = deviceList.size - 1
            selected = remote
            notifyItemChanged(old)
            notifyItemInserted(selectPosition)
            alertDialog.dismiss()
            callback(remote)
        }
    }
}
