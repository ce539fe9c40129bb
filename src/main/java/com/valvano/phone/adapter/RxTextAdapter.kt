/*
 * A RecyclerView adapter that lists receiver devices from DeviceInfo records. Each row shows a
 * name, a "from TX" source label, and either a live preview image, an audio play toggle or a
 * control icon. addDevice inserts new entries at a sorted position or replaces known ones, while
 * setDevices and clearData remove them. Each bound holder registers an image callback with
 * PlayerLiveData, and touching a row requests a screenshot for the row's group. Audio play state
 * is kept in DeviceInfo.audioIsPlay and audioGroupId, and the group id is reported through
 * callback.
 */
package com.valvano.phone.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.matrix.MainActivity
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.phone.ui.EditDeviceDialog
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.PlayControll

class RxTextAdapter(val context: MainActivity, val callback: (Int) -> Unit) :
    RecyclerView.Adapter<RxTextAdapter.MyHolder>() {

    /**
     * Partial bind. A payload is taken to be the transmitter name, so only tvInfo is rewritten and
     * the image and listeners stay as they are. RX Pro rows keep their empty label. With no
     * payloads it falls through to the full bind.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val info = data.get(position)
            if (!info.isRxPro()) {
                holder.tvInfo.text = getFromName(payloads.get(0).toString(), info)
            }
        }
    }

    /**
     * Holds the row views plus audio and isShort, which the full bind copies from the DeviceInfo
     * and which the image callback and the touch listener read later.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvInfo = itemView.findViewById<TextView>(R.id.tvInfo)
        val audioIv = itemView.findViewById<ImageView>(R.id.audio)
        val iv = itemView.findViewById<ImageView>(R.id.iv)
        var audio = false

        var isShort = false
        /**
         * Ignores frames while the row is audio-only. It paints only when iv.tag (the group id set
         * in bind) equals groupId, so a recycled holder ignores frames for the group it showed
         * before. For short previews the bitmap goes through Bitmap.createBitmap before it is
         * wrapped.
         */
        val callback = object : PlayControll.ImageCallback {
            override fun invoke(bp: Bitmap, groupId: Int) {
                if (audio) {
                    return
                }
                if (iv.tag as Int == groupId) {
                    if (isShort) {
                        iv.background = BitmapDrawable(Bitmap.createBitmap(bp))
                    } else {
                        iv.background = BitmapDrawable(bp)
                    }
                }
            }

            override fun getGroupId(): Int {
                if (audio) {
                    return -1
                }
                return iv.tag as Int
            }

            override fun isShort(): Int {
                return if (isShort)
                    1
                else
                    0
            }

            override fun getType(): Int {
                return 0
            }
        }

        /**
         * Consumes every touch event. On ACTION_DOWN for a non-audio row it blacks out a short
         * preview and then asks PlayerLiveData for a screenshot of the group held in iv.tag.
         */
        val onTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    if (audio) {
                        return true
                    }
                    if (isShort) {
                        iv.setBackgroundColor(Color.BLACK)
                    }
                    PlayerLiveData.get().startScreenShot(iv.tag as Int)
                }
                return true
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_item_rxtex, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount() = data.size

    val data = mutableListOf<DeviceInfo>()
    fun addDevice(deviceInfo: DeviceInfo) {
        // Only type 0 devices with featMatrix are listed; anything else is dropped silently.
        if (deviceInfo.type != 0 || !deviceInfo.featMatrix()) {
            return
        }
        val index = data.indexOf(deviceInfo)
        if (index == -1) {
            // Walks the list to find the insert index. Example: with video ids [3, 7], a new video
            // id 5 passes 3 (p becomes 1) and stops at 7, so it lands at index 1.
            var p = 0
            if (!deviceInfo.isRxPro()) {
                // keep video devices before audio-only ones and RX Pro devices last, ordered by device id
                for (it in data) {
                    if (deviceInfo.onlyAudio() && it.featVideo()) {
                        p++
                        continue
                    }
                    if ((it.onlyAudio() && deviceInfo.featVideo())
                        || it.isRxPro()
                        || it.deviceId > deviceInfo.deviceId
                    ) {
                        break
                    }
                    p++
                }
            } else {
                // RX Pro devices are always appended at the end.
                p = data.size
            }
            data.add(p, deviceInfo)
            notifyItemInserted(p)
        } else {
            // A known device seen again within 1000 ms of the stored entry's setTime is ignored.
            if (System.currentTimeMillis() - data.get(index).setTime < 1000L) {
                return
            }
            if (data[index].name != deviceInfo.name || data[index].groupId != deviceInfo.groupId) {
                // Carries the play flag over so that replacing the entry does not reset the audio
                // icon.
                deviceInfo.audioIsPlay = data[index].audioIsPlay
                data[index] = deviceInfo
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Only type 1 (transmitter) updates apply. Every row in the same group gets a payload rebind
     * carrying the new name.
     */
    fun setTx(deviceInfo: DeviceInfo) {
        if (deviceInfo.type == 1) {
            data.forEachIndexed { index, item ->
                if (item.groupId == deviceInfo.groupId) {
                    notifyItemChanged(index, deviceInfo.name)
                }
            }
        }
    }

    /**
     * Refreshes every row's source label with a name looked up in DeviceControl. The name is empty
     * when no TX is found.
     */
    fun notifyTx() {
        data.forEachIndexed { index, item ->
            notifyItemChanged(index, getTxNameForId(item.groupId))
        }
    }

    /**
     * A full rebind, so the image tag and the audio click handler pick up the new group.
     */
    fun setGroupId(groupId: Int, position: Int) {
        data[position].groupId = groupId
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val info = data.get(position)
        holder.tvName.text = getDeviceName(info)
        holder.tvInfo.text = getDeviceId(info)
        holder.audio = info.onlyAudio()

        // This tag is what the image callback and the touch listener match against.
        holder.iv.tag = info.groupId
        holder.tvName.setOnClickListener {
            showDialog(info)
        }

        // RX Pro rows get tag -1, so no group's frames repaint their black background, and the
        // info text is cleared.
        if (info.isRxPro()) {
            holder.iv.tag = -1
            holder.iv.setBackgroundColor(Color.BLACK)
            holder.audioIv.setImageResource(R.mipmap.control_icon)
            holder.audioIv.setOnClickListener(null)
            holder.audioIv.visibility = View.VISIBLE
            holder.tvInfo.text = ""
        } else if (info.onlyAudio()) {
            // isPlay chooses between the running animation and the start icon.
            val isPlay = info.audioIsPlay
            holder.audioIv.visibility = View.VISIBLE
            if (isPlay) {
                holder.audioIv.setImageResource(R.drawable.anim_audio)
                (holder.audioIv.drawable as AnimationDrawable).start()
            } else {
                holder.audioIv.setImageResource(R.mipmap.audio_start)
            }
            holder.iv.setBackgroundResource(R.mipmap.audio_04)
            // isPlay is read again at click time. The action runs only if DeviceControl's TX for
            // this group has the same crc. It clears the activity's audio status and resets
            // audioGroupId, then either stops playback or starts it. Sample-capable devices play
            // with argument 5 and record their group; callback then receives that group id or -1.
            holder.audioIv.setOnClickListener {
                val isPlay = info.audioIsPlay
                if (isPlay) {
                    holder.audioIv.setImageResource(R.mipmap.audio_start)
                }
                val device = DeviceControl.get().getTxDevice(info.groupId)
                if (device != null && device.crc == info.crc) {
                    context.clearAudioStatus()
                    audioGroupId = -1
                    if (isPlay) {
                        holder.audioIv.setImageResource(R.mipmap.audio_start)
                        PlayerLiveData.get().stopAudio(device.groupId)
                    } else {
                        info.audioIsPlay = true
                        holder.audioIv.setImageResource(R.drawable.anim_audio)
                        (holder.audioIv.drawable as AnimationDrawable).start()
                        if (info.featAudioSample()){
                            audioGroupId = info.groupId
                            PlayerLiveData.get().playAudio(device,5)
                        }else{
                            PlayerLiveData.get().playAudio(device)
                        }
                        callback.invoke(audioGroupId)
                    }
                } else {
                    // No matching TX: show a toast and reset the icon.
                    Toast.makeText(context, R.string.notFoundtx, Toast.LENGTH_SHORT).show()
                    holder.audioIv.setImageResource(R.mipmap.audio_start)
                }
            }
        } else {
            holder.audioIv.visibility = View.GONE
            // Video rows show the player's current screenshot for the group, or black if there is
            // no player.
            val player = PlayerLiveData.get().getPlayer(info.groupId)
            if (player == null) {
                holder.iv.setBackgroundColor(Color.BLACK)
            } else {
                holder.iv.background = BitmapDrawable(player.getScreenShot())
            }
        }
        // Set after the branches because the callback and the touch listener read it on later
        // events.
        holder.isShort = info.previewIsShort()
        holder.itemView.setOnTouchListener(holder.onTouchListener)
        PlayerLiveData.get().addImageCallback(holder.callback)
    }

    /**
     * An empty list clears everything. Otherwise it only removes Rx entries that are absent from
     * devices and never adds any. It iterates backwards so a removal does not shift the indices
     * still to be checked.
     */
    fun setDevices(devices: List<DeviceInfo>) {
        if (devices.isEmpty()) {
            clearData()
            return
        }
        for (i in data.size - 1 downTo 0) {
            if (data[i].isRx() && !devices.contains(data[i])) {
                data.removeAt(i)
                notifyItemRemoved(i)
            }
        }
    }

    /**
     * Types 20 and 10 show the plain name. Matrix type 0 ids are zero-padded to two digits:
     * deviceId 7 with name "A" gives "RX ID:07 (A)", and 12 gives "RX ID:12 (A)".
     */
    fun getDeviceName(deviceInfo: DeviceInfo): String {
        if (deviceInfo.type == 20 || deviceInfo.type == 10) {
            return deviceInfo.name
        }
        if (deviceInfo.isMatrix() && deviceInfo.type == 0) {
            if (deviceInfo.deviceId < 10)
                return "RX ID:0${deviceInfo.deviceId} (${deviceInfo.name})"
            return "RX ID:${deviceInfo.deviceId} (${deviceInfo.name})"
        }
        return deviceInfo.name
    }

    /**
     * Same padding applied to groupId: group 3 with name "T" gives the "from" string plus " TX
     * ID:03 (T)".
     */
    fun getFromName(name: String, deviceInfo: DeviceInfo): String {
        if (deviceInfo.groupId < 10) {
            return context.getString(R.string.from) + " TX ID:0${deviceInfo.groupId} (${name})"
        }
        return context.getString(R.string.from) + " TX ID:${deviceInfo.groupId} (${name})"
    }

    /**
     * Types 20 and 10 get an empty label. Matrix type 0 gets the source label using the TX name
     * looked up for its group. Everything else falls back to getIdStr().
     */
    fun getDeviceId(deviceInfo: DeviceInfo): String {
        if (deviceInfo.type == 20 || deviceInfo.type == 10) {
            return ""
        }
        if (deviceInfo.isMatrix() && deviceInfo.type == 0) {
            val txName = getTxNameForId(deviceInfo.groupId)
            if (deviceInfo.groupId < 10)
                return context.getString(R.string.from) + " TX ID:0${deviceInfo.groupId} (${txName})"
            return context.getString(R.string.from) + " TX ID:${deviceInfo.groupId} (${txName})"
        }
        return deviceInfo.getIdStr()
    }

    fun getTxNameForId(groupId: Int): String {
        val device = DeviceControl.get().getTxDevice(groupId)
        if (device != null) {
            println("getTxNameForId" + device.name)
            return device.name
        }
        return ""
    }

    /**
     * When the dialog reports type 1, the row is found again with indexOf and rebound. If the
     * device is no longer in the list, nothing happens.
     */
    private fun showDialog(deviceInfo: DeviceInfo) {
        EditDeviceDialog(context, deviceInfo) { type, value ->
            if (type == 1) {
                val index = data.indexOf(deviceInfo)
                if (index >= 0 && index < data.size) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * A full rebind of every row in the transmitter's group, so both labels and images refresh.
     */
    fun txChanged(deviceInfo: DeviceInfo) {
        data.forEachIndexed { index, item ->
            if (item.groupId == deviceInfo.groupId) {
                notifyItemChanged(index)
            }
        }
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * The group whose sampled audio (featAudioSample) is playing, or -1 if there is none.
     */
    var audioGroupId: Int = -1

    /**
     * Clears the flag, stops playback for the row's group, resets audioGroupId and rebinds the row
     * so it shows the start icon.
     */
    fun stopAudio(position: Int) {
        println("stop audio cancel ${data.get(position).groupId}")
        data.get(position).audioIsPlay = false
        PlayerLiveData.get().stopAudio(data.get(position).groupId)
        audioGroupId = -1
        notifyItemChanged(position)
    }

}
