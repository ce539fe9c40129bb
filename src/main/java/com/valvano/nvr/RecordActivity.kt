/*
 * Drives a screen that locates a network video recorder by scanning, keeps the recorder's clock
 * near the phone's, loads its disks and record status, and lists the video-capable transmitting
 * devices so each row can start or stop recording or open its video list. The field mIp is the
 * shared target address: it starts from LkConfig.nvrHost and is overwritten when a scan reply
 * arrives, and every later request reads it at send time. LkCommand.init runs in onCreate before
 * any request, and LkCommand.release runs in onDestroy.
 */
package com.valvano.nvr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvano.imms.R
import com.valvano.nvr.model.SystemTimeMode
import com.valvano.video.LkConfig
import com.valvano.video.UdpUtil
import com.valvano.video.command.Command
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.DeviceMac
import com.valvano.video.command.LkCommand

import java.util.Arrays
import kotlin.math.abs
import kotlin.system.exitProcess

class RecordActivity : AppCompatActivity() {
    lateinit var adapter: MyAdapter
    val code = 200060
    var mIp = LkConfig.nvrHost
    val ipAddr = byteArrayOf(116, 1, -88, -64)

    /**
     * Filled by requestDisks; the disk dialog lists these paths in order, so the picked index i
     * selects disks[i].
     */
    val disks = mutableListOf<DiskModel>()
    /**
     * Filled on each start click with the same devices as the adapter, keyed by their mac; entries
     * are never removed here, so devices from earlier clicks stay.
     */
    var deviceMap = mutableMapOf<DeviceMac, DeviceInfo>()
    /**
     * Replaced on each record status reply; the adapter is refreshed afterwards.
     */
    var recordStatus = mutableListOf<RecordModel>()
    var diskDevice: DeviceInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record)
        LkCommand.init()
        val recyclerView = findViewById<RecyclerView>(R.id.deviceRecycler)

        // The adapter is an inner class, so its click handlers read the activity's current mIp
        // rather than the value passed in here.
        adapter = MyAdapter(this, mIp)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        val activity = this

        findViewById<Button>(R.id.start).setOnClickListener {
            // When no local address is found, the local IP is left as it was.
            UdpUtil.getNativeIpAddress()?.let {
                Command.setLocalIp(it)
            }

            val list = LkCommand.getAllDevice()
            // The list is cleared and refilled, keeping only devices that are transmitters and
            // support video.
            activity.adapter.data.clear()

            list.forEach {
                if (it.isTx && it.featVideo()) {
                    activity.adapter.data.add(it)
                    activity.deviceMap[DeviceMac(it.mac)] = it
                }
            }

            activity.adapter.notifyDataSetChanged()
            // These requests go out with the current mIp; a scan reply that changes mIp arrives
            // later, so the disk and status requests sent right after it still use the old
            // address.
            activity.scan()
            activity.requestDisks()
            activity.requestRecordStatus()
        }

        // At startup only the scan and the disk list are requested; record status is first fetched
        // on the start click.
        scan()
        requestDisks()

        findViewById<View>(R.id.getAllVideo).setOnClickListener {
            // The reply is only logged along with the parsed count; nothing is stored.
            LkCommand.getAllVideos(activity.mIp) {
                println("231000 message:${it.message}")
                val type = object : TypeToken<List<DiskModel>>() {}.type
                val values: List<DiskModel> = Gson().fromJson(it.message, type)
                println("231000 videos:" + values.size)
            }
        }

        findViewById<View>(R.id.getAllTx).setOnClickListener {
            LkCommand.getAllTx(activity.mIp) {
                println("232000 message:${it.message}")
                val type = object : TypeToken<List<DiskModel>>() {}.type
                val values: List<DiskModel> = Gson().fromJson(it.message, type)
                println("232000 tx:" + values.size)
            }
        }


    }

    private fun scan() {
        val activity = this
        LkCommand.scanNvr() {
            println("200000 message:${it.message}")
            // The reply's ipAddress becomes the target for all later requests, and the recorder
            // clock is then checked against it.
            val deviceInfo = Gson().fromJson(it.message, DeviceInfo::class.java)
            activity.mIp = deviceInfo.ipAddress
            activity.getRecordSystemTime()
        }
    }

    private fun getRecordSystemTime() {

        val activity = this
        LkCommand.getRecordSystemTime(mIp) {
            val systemTimeMode = Gson().fromJson(it.message, SystemTimeMode::class.java)
            // resync the recorder clock when it drifts more than 10 seconds
            var deltaT = abs(systemTimeMode.time - System.currentTimeMillis())
            // Example: recorder 1,000,000 ms and phone 1,012,000 ms give a delta of 12,000, which
            // is over 10,000, so a resync is sent; because of abs, drift in either direction
            // counts.
            if (deltaT > 10000L) {
                activity.setRecordSystemTime()
            }
        }

    }

    private fun setRecordSystemTime() {
        // Sends the phone's current time; the reply is ignored.
        LkCommand.setRecordSystemTime(mIp, System.currentTimeMillis()) {
        }
    }


    private fun requestDisks() {
        println("getDisks:L  " + mIp)
        val activity = this
        LkCommand.getDisks(mIp) {
            println("240000 message:${it.message}")
            val type = object : TypeToken<List<DiskModel>>() {}.type
            val values: List<DiskModel> = Gson().fromJson(it.message, type)
            // Clearing before addAll replaces the whole list instead of appending to it.
            activity.disks.clear()
            activity.disks.addAll(values)

        }
    }

    private fun requestRecordStatus() {
        val activity = this
        LkCommand.getRecordStatus(mIp) {
            println("240000 message:${it.message}")

            val type = object : TypeToken<List<RecordModel>>() {}.type
            val values: List<RecordModel> = Gson().fromJson(it.message, type)
            println("record status:" + values.size)
            activity.recordStatus.clear()
            activity.recordStatus.addAll(values)
            // The list change is announced to the adapter through runOnUiThread.
            activity.runOnUiThread {
                activity.adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each disk must have a non-null path. When startRecord is false, picking a disk only closes
     * the dialog.
     */
    private fun showListDialog(mac: ByteArray, groupId: Int, startRecord: Boolean = true) {
        val arr: Array<String?> = Array(disks.size) { "" }
        for (i in arr.indices) {
            arr[i] = disks.get(i).path!!
        }
        val builder = AlertDialog.Builder(this)
            .setTitle("选择磁盘")
            .setItems(arr) { d, i ->
                d.dismiss()
                if (startRecord) {
                    // Recording starts on the chosen disk's path, with the row's groupId and the
                    // current time; the reply message is shown as a toast.
                    LkCommand.startRecordeVideo(
                        mIp, mac, disks[i].path,
                        groupId, System.currentTimeMillis(), 0
                    ) {
                        showToast(it.message)
                    }
                }
            }
        builder.show()
    }

    /**
     * Posts through runOnUiThread, so it can be called from request callbacks.
     */
    private fun showToast(msg: String) {
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    inner class MyAdapter(val context: Context, val ip: String) :
        RecyclerView.Adapter<MyHoder>() {
        var data = mutableListOf<DeviceInfo>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHoder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_device_nvr, parent, false)
            return MyHoder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: MyHoder, position: Int) {
            val item = data[position]
            // Example label: Cam [3] [1, 2, 3, 4, 5, 6], with the mac printed as signed byte
            // values.
            holder.deviceInfo.text = "${item.name} [${item.groupId}] ${Arrays.toString(item.mac)}"

            holder.record.setOnClickListener {
                showListDialog(item.mac, item.groupId)
            }
            holder.stop.setOnClickListener {
                // Stop is sent with the current time and an empty callback, so no result is shown.
                LkCommand.stopRecordeVideo(
                    mIp, item.mac, System.currentTimeMillis()
                ) {
                }
            }

            // Passes the recorder address and the device mac to VideoListActivity as extras.
            holder.videos.setOnClickListener {
                val intent = Intent(context, VideoListActivity::class.java)
                intent.putExtra("ip", mIp)
                intent.putExtra("mac", item.mac)
                context.startActivity(intent)
            }
        }


        fun notifyTime() {

        }
    }

    fun getTextureView(groupId: Int): TextureView {
        val textureView = TextureView(this)
        val params = RelativeLayout.LayoutParams(1920, 1080)
        textureView.layoutParams = params
        // The view is 1920 by 1080 and shifted 30 px per groupId modulo 20; for example, groupId
        // 23 gives 30 + 3 × 30 = 120.
        textureView.x = 30f + (groupId % 20) * 30
        val container = findViewById<RelativeLayout>(R.id.container)
        container.addView(textureView)
        return textureView
    }

    /**
     * Caches the row's views once per holder; the time field is not set during binding.
     */
    class MyHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceInfo = itemView.findViewById<TextView>(R.id.deviceInfo)
        val record = itemView.findViewById<Button>(R.id.startRecord)
        val stop = itemView.findViewById<Button>(R.id.stopRecord)
        val videos = itemView.findViewById<Button>(R.id.videos)
        val time = itemView.findViewById<TextView>(R.id.time)
    }

    override fun onDestroy() {
        super.onDestroy()
        LkCommand.release()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the whole process is ended, not just this screen.
        exitProcess(0)
    }
}
