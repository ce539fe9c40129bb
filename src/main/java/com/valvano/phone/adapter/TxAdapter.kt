/*
 * Shows transmitter devices in a RecyclerView, one row per DeviceInfo held in data, with either a
 * live preview image or an audio play toggle. addDevice inserts or updates rows in a fixed order:
 * video-capable entries come before audio-only ones, with ascending groupId inside each group.
 * setDevices drops rows that are no longer reported, and each bind wires the row to PlayerLiveData
 * for audio playback, screenshots and preview frames. Each holder's image callback compares the
 * incoming groupId with the tag on its ImageView, so a recycled holder paints only the device it
 * is bound to now. audioGroupId records the group whose audio was started through the
 * featAudioSample branch so it can be cleared later.
 */
package com.valvano.phone.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.matrix.MainActivity
import com.valvano.matrix.util.getDeviceName
import com.valvano.matrix.util.infoChanged
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.phone.ui.EditDeviceDialog
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.PlayControll

/**
 * After a play click, callback receives audioGroupId: the row's groupId when the featAudioSample
 * branch started playback, otherwise -1.
 */
class TxAdapter(val context: MainActivity, val callback: (Int) -> Unit) :
    RecyclerView.Adapter<TxAdapter.MyHolder>() {

    /**
     * Positions in this list are the adapter positions passed to the notify calls, so every
     * insert, replace or remove is paired with the matching notify.
     */
    val data: MutableList<DeviceInfo> = ArrayList()
    private val handler: Handler = Handler(Looper.getMainLooper()) {
        true
    }
    var onTxChange: OnTxChange? = null
    /**
     * -1 means no tracked audio; it is set to a real group only when playback starts through the
     * featAudioSample branch.
     */
    var audioGroupId = -1
    /**
     * Does nothing while audioGroupId is negative; otherwise it clears the playing flag of the row
     * whose groupId equals audioGroupId, resets audioGroupId to -1 and redraws that row.
     */
    private val task: Runnable = Runnable {
        if (audioGroupId >= 0) {
            data.forEachIndexed { index, deviceInfo ->
                if (deviceInfo.groupId == audioGroupId) {
                    println("stop audio $audioGroupId")
                    audioGroupId = -1
                    deviceInfo.audioIsPlay = false
                    notifyItemChanged(index)
                    return@forEachIndexed
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_txp, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val deviceInfo = data[position]
        holder.tvName.text = deviceInfo.name
        // The tag holds the bound groupId; MyHolder's image callback and touch listener read it to
        // match incoming frames and to request screenshots for this device.
        holder.iv.tag = deviceInfo.groupId
        holder.tvName.setOnClickListener {
            showDialog(deviceInfo)
        }

        if (deviceInfo.onlyAudio()) {
            val audioIsPlay = deviceInfo.audioIsPlay
            holder.audioIv.visibility = View.VISIBLE
            if (audioIsPlay) {
                holder.audioIv.setImageResource(R.drawable.anim_audio)
                (holder.audioIv.drawable as AnimationDrawable).start()
            } else {
                holder.audioIv.setImageResource(R.mipmap.audio_start)
            }
            holder.iv.setBackgroundResource(R.mipmap.audio_04)
            holder.audioIv.setOnClickListener {
                // The flag is read at click time, not bind time, because stopAudio,
                // stopAudioGroupId or a replaced row can change it after binding.
                val audioIsPlay = deviceInfo.audioIsPlay
                context.clearAudioStatus()
                handler.removeCallbacks { task }
                audioGroupId = -1
                if (audioIsPlay) {
                    holder.audioIv.setImageResource(R.mipmap.audio_start)
                    PlayerLiveData.get().stopAudio(deviceInfo.groupId)
                } else {
                    deviceInfo.audioIsPlay = true
                    holder.audioIv.setImageResource(R.drawable.anim_audio)
                    (holder.audioIv.drawable as AnimationDrawable).start()
                    // With featAudioSample, playAudio is given 5 as an extra argument and the
                    // groupId is kept in audioGroupId; otherwise audioGroupId stays -1, so
                    // callback then receives -1.
                    if (deviceInfo.featAudioSample()) {
                        PlayerLiveData.get().playAudio(deviceInfo, 5)
                        audioGroupId = deviceInfo.groupId
                    } else {
                        PlayerLiveData.get().playAudio(deviceInfo)
                    }
                    callback(audioGroupId)
                }
            }
        } else {
            holder.audioIv.visibility = View.GONE
            // A video row shows its player's latest screenshot when a player exists for the group,
            // and plain black until a frame arrives through the image callback.
            PlayerLiveData.get().getPlayer(deviceInfo.groupId)?.let {

                holder.iv.background = BitmapDrawable(it.getScreenShot())
            } ?: kotlin.run {

                holder.iv.setBackgroundColor(Color.BLACK)
            }
        }
        // The holder copies the audio-only flag so its image callback and touch handler ignore
        // audio rows.
        holder.audio = deviceInfo.onlyAudio()
        holder.itemView.setOnTouchListener(holder.onTouchListener)
        // If DeviceControl has no tx device for this group, isShort keeps whatever value the
        // reused holder had before.
        DeviceControl.get().getTxDevice(deviceInfo.groupId)?.run {
            holder.isShort = previewIsShort()
        }
        // The callback is registered on every bind; frames are matched by the iv tag, so a rebound
        // holder follows its new device.
        PlayerLiveData.get().addImageCallback(holder.callback)
    }

    /**
     * Returns true when a row was inserted or replaced, false when the device is ignored. Only
     * type 1 entries are accepted. A known device (found by indexOf, so by equals) is replaced
     * only when infoChanged reports a difference and the stored entry's setTime is at least 1000
     * ms old.
     */
    fun addDevice(deviceInfo: DeviceInfo): Boolean {
        if (deviceInfo.type != 1) {
            return false
        }
        val indexOf = data.indexOf(deviceInfo)
        if (indexOf == -1) {
            // Walks forward to find the slot. An audio-only newcomer skips every featVideo row; a
            // featVideo newcomer stops at the first audio-only row; otherwise the walk stops
            // before the first larger groupId. Example: video rows 2 and 7, then audio row 1, and
            // a new video groupId 5 gives index 1.
            var index = 0
            for (item in data) {
                if (deviceInfo.onlyAudio() && item.featVideo()) {
                    index++
                    continue
                }
                if (item.onlyAudio() && deviceInfo.featVideo()) {
                    break
                }
                if (item.groupId > deviceInfo.groupId) {
                    break
                }
                index++
            }
            data.add(index, deviceInfo)
            notifyItemInserted(index)
            return true
        } else {
            if (System.currentTimeMillis() - data[indexOf].setTime < 1000) {
                //1秒内的重复更新 忽略
                return false
            }
            if (infoChanged(data[indexOf], deviceInfo)) {
                // txIdChanged gets the old groupId before the row is overwritten, while the stored
                // entry still has it.
                if (data[indexOf].groupId != deviceInfo.groupId) {
                    PlayerLiveData.get().txIdChanged(data[indexOf].groupId, deviceInfo)
                }
                // When the ip changes, the player kept under the old groupId is stopped and played
                // again with the new device info.
                if (!data[indexOf].ip.contentEquals(deviceInfo.ip)) {
                    PlayerLiveData.get().getPlayer(data[indexOf].groupId)?.stop()
                    PlayerLiveData.get().getPlayer(data[indexOf].groupId)?.play(deviceInfo)
                }
                // The incoming object replaces the stored one, so the play flag is carried over to
                // keep the row's audio toggle as it was.
                deviceInfo.audioIsPlay = data[indexOf].audioIsPlay
                data[indexOf] = deviceInfo
                notifyItemChanged(indexOf)
                return true
            }
        }
        return false
    }

    /**
     * An empty list clears every row, including rows whose isTx is false. Otherwise only isTx rows
     * missing from devices (checked with contains) are removed, and their players are removed from
     * PlayerLiveData and stopped.
     */
    fun setDevices(devices: List<DeviceInfo?>) {
        if (devices.isEmpty()) {
            clearData()
        } else {
            // Going from the end keeps the remaining indices valid after removeAt and matches the
            // positions sent to notifyItemRemoved.
            for (i in data.size - 1 downTo 0) {
                if (data[i].isTx && !devices.contains(data[i])) {
                    val deviceInfo = data.removeAt(i)
                    val player = PlayerLiveData.get().removePlayer(deviceInfo.groupId)
                    player?.stop()
                    notifyItemRemoved(i)
                }
            }
        }
    }

    /**
     * groupId is captured before the dialog opens, so comparing it with deviceInfo.groupId
     * afterwards detects a changed id. Only result code 1 triggers the refresh, the ip push to the
     * player and onTxChange.
     */
    private fun showDialog(deviceInfo: DeviceInfo) {
        val groupId = deviceInfo.groupId
        EditDeviceDialog(context, deviceInfo) { i, _ ->
            if (i == 1) {//刷新界面
                val indexOf = data.indexOf(deviceInfo)
                if (indexOf in data.indices) {
                    if (groupId != deviceInfo.groupId) {
                        PlayerLiveData.get().txIdChanged(groupId, deviceInfo)
                    }
                    println("EditDeviceDialog:${deviceInfo.ip}")
                    // The player is looked up by the current groupId, after txIdChanged has been
                    // told about any change.
                    PlayerLiveData.get().getPlayer(deviceInfo.groupId)?.setIp(deviceInfo.ip)
                    notifyItemChanged(indexOf)
                    onTxChange?.invoke(deviceInfo)
                }
            }
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tv)
        val iv = itemView.findViewById<ImageView>(R.id.iv)
        val audioIv = itemView.findViewById<ImageView>(R.id.audio)
        var enable = true
        var audio = false
        var isShort = false
        /**
         * Receives preview bitmaps for any group and paints only when groupId equals the iv tag.
         * Audio rows ignore frames and report -1 from getGroupId. For short previews the bitmap is
         * copied with createBitmap before being wrapped. isShort reports 1 or 0 and getType is
         * always 0.
         */
        val callback = object : PlayControll.ImageCallback {
            override fun invoke(bp: Bitmap, groupId: Int) {
                if (audio) {
                    return
                }
                val tag = iv.tag as Int
                if (tag == groupId) {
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
                return if (isShort) {
                    1
                } else {
                    0
                }
            }

            override fun getType(): Int {
                return 0
            }
        }
        /**
         * On ACTION_DOWN for a video row, asks PlayerLiveData for a screenshot of the tagged
         * group, blanking short-preview rows to black first. Every event returns true, so the row
         * consumes the whole gesture.
         */
        val onTouchListener = object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (audio) {
                            return true
                        }
                        enable = true
                        if (isShort) {
                            iv.setBackgroundColor(Color.BLACK)
                        }
                        val intValue = iv.tag as Int
                        PlayerLiveData.get().startScreenShot(intValue)
                    }
                }
                return true
            }
        }
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * position must be a valid index into data; the row's flag is cleared, its audio is stopped
     * and audioGroupId is reset.
     */
    fun stopAudio(position: Int) {
        println("stop audio cancel ${data[position].groupId}")
        data[position].audioIsPlay = false
        PlayerLiveData.get().stopAudio(data[position].groupId)
        audioGroupId = -1;
        handler.removeCallbacks { task }
        notifyItemChanged(position)
    }

    /**
     * Only clears the flag and redraws matching rows that are playing; unlike stopAudio it does
     * not call PlayerLiveData.stopAudio or change audioGroupId.
     */
    fun stopAudioGroupId(groupId: Int) {
        data.forEachIndexed { index, deviceInfo ->
            if (deviceInfo.groupId == groupId) {
                if (deviceInfo.audioIsPlay) {
                    data[index].audioIsPlay = false
                    notifyItemChanged(index)
                }
            }
        }
        println("stop audio cancel $groupId")
    }

    fun interface OnTxChange {
        fun invoke(deviceInfo: DeviceInfo)
    }
}
