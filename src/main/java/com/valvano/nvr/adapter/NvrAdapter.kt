/*
 * Holds the recording TXs of one NVR, chosen with setNvrIp, which also asks that NVR for its
 * record status. Each reply, parsed by Gson, replaces the whole list. addTx appends a TX locally,
 * and the stop button sends a stop for one TX and removes its tile when the callback arrives.
 * Bound tiles read the TX's live state from DeviceControl, so notifyForTxId must be called when
 * that state changes.
 */
package com.valvano.nvr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvano.imms.R
import com.valvano.nvr.model.RecordingTx
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand

// The TXs the selected NVR records (its 211000 reply), one tile each: TX id and name, "paused" while the TX is
// offline or has no signal, and a stop button (220000).
class NvrAdapter(val context: Context) : RecyclerView.Adapter<NvrAdapter.ViewHolder>() {
    private val data: MutableList<RecordingTx> = ArrayList()
    private var nvrIp: String? = null
    private val gson = Gson()

    /**
     * Duplicate group ids collapse to a single entry.
     */
    val groupIds: Set<Int>
        get() = data.map { it.groupId }.toSet()

    // Reading it asks the NVR again what it records; the tiles follow its reply.
    val recordingTx: List<RecordingTx>
        get() {
            // Returns the adapter's own list, not a copy; the reply clears and refills it in
            // place.
            loadRecordingTx()
            return data
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txId: TextView = view.findViewById(R.id.txId)
        val info: TextView = view.findViewById(R.id.info)
        val tvPaused: TextView = view.findViewById(R.id.tvPaused)
        val stop: TextView = view.findViewById(R.id.stop)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_nvr, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tx = data[position]
        holder.txId.text = "${tx.groupId}"
        holder.info.text = tx.name
        val device = DeviceControl.get().getTxDevice(tx.groupId)
        // A TX that DeviceControl does not know counts as paused, the same as one whose state is
        // 1.
        holder.tvPaused.visibility = if (device == null || device.state == 1) View.VISIBLE else View.GONE
        holder.stop.setOnClickListener {
            val ip = nvrIp ?: return@setOnClickListener
            // The item is taken at tap time and looked up again with indexOf in the callback,
            // because rows may have been removed or the list reloaded in the meantime. If the item
            // is gone, nothing is removed.
            val item = data[holder.layoutPosition]
            LkCommand.stopRecordeVideo(ip, item.mac, System.currentTimeMillis()) {
                val index = data.indexOf(item)
                if (index >= 0) {
                    data.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
        }
    }

    fun getData(): List<RecordingTx> = data

    fun setNvrIp(ip: String) {
        nvrIp = ip
        loadRecordingTx()
    }

    fun getNvrIp(): String? = nvrIp

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    fun containsTx(groupId: Int): Boolean {
        return data.any { it.groupId == groupId }
    }

    fun addTx(device: DeviceInfo) {
        val tx = RecordingTx()
        tx.mac = device.mac
        tx.groupId = device.groupId
        tx.name = device.name
        tx.startTime = System.currentTimeMillis()
        // Whether a TX counts as already present depends on RecordingTx's equals. A new row always
        // goes to the end.
        if (!data.contains(tx)) {
            data.add(tx)
            notifyItemInserted(data.size - 1)
        }
    }

    fun notifyForTxId(groupId: Int) {
        data.forEachIndexed { index, tx ->
            if (tx.groupId == groupId) {
                notifyItemChanged(index)
            }
        }
    }

    private fun loadRecordingTx() {
        val ip = nvrIp ?: return
        LkCommand.getRecordStatus(ip) {
            // A reply for an NVR that is no longer the selected one is dropped, so a slow answer
            // cannot overwrite the newer NVR's tiles.
            if (ip != nvrIp) return@getRecordStatus
            val list: List<RecordingTx>? =
                gson.fromJson(it.message, object : TypeToken<List<RecordingTx>>() {}.type)
            data.clear()
            list?.let { txs -> data.addAll(txs) }
            notifyDataSetChanged()
        }
    }
}
