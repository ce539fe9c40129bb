/*
 * Lets the user pick which TX, RX and NVR devices belong to the account passed in through the
 * arguments, then writes the resulting ownership changes to those devices. onCreate reads the
 * arguments and loads the account list. initView builds the two device lists and pre-selects
 * devices already owned by the account. The two adapters and the select-all button then edit
 * deviceMacSet. setDeviceAccount compares each device's final selection with the snapshot in
 * deviceMacSet0 and sends manager credentials, or clears them, over the route that suits the
 * device's kind.
 */
package com.valvano.matrix.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.imms.databinding.FragmentMatrixBinding
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.ui.ScalePlayerView
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.video.model.Acount

import java.util.Arrays

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The fragment holds the device lists and both selection sets as shared mutable state. Its inner
 * adapters and the dialog read and change that state directly.
 */
class AllocateDeviceFragment : Fragment() {

    private var name: String = ""
    private var pwd: String = ""
    private var admin: String = ""
    private var adminPwd: String = ""
    private lateinit var binding: FragmentMatrixBinding
    private val ARG_PARAM1 = "1"
    private val ARG_PARAM2 = "2"
    private val ARG_PARAM3 = "3"
    private val ARG_PARAM4 = "4"
    private val ARG_PARAM5 = "5"
    /**
     * True when newInstance is called with flag = true, which makes onCreateView open the reminder
     * dialog.
     */
    private var isNewAccount = false
    /**
     * Filled by initView with devices of type 1 and shown in txRecycler. It is also searched by
     * getTxNameForId.
     */
    var txDeviceArr = mutableListOf<DeviceInfo>()
    /**
     * Filled by initView with every other accepted device and NVR, and shown in the three-column
     * grid.
     */
    var rxDeviceArr = mutableListOf<DeviceInfo>()
    /**
     * The selection as it was when the screen opened, with only the devices that already matched
     * the account. It is never edited afterwards, so setDeviceAccount can tell which devices
     * changed.
     */
    var deviceMacSet0 = mutableSetOf<ByteArray>()
    /**
     * The live selection, keyed by device mac. The checkboxes, select-all and the reminder dialog
     * all add to it or remove from it.
     */
    var deviceMacSet = mutableSetOf<ByteArray>()
    var acount = Acount()
    var isManager = false
    /**
     * Loaded in onCreate. setDevicePwd and setRxProPwd repeat their work once for each entry.
     */
    lateinit var accounts: List<Acount>
    /**
     * Tracks whether the select-all button currently reads "unselect all", so that the next tap
     * toggles the other way.
     */
    var isSelectAll = false

    /**
     * Runs before onCreateView, so the credentials and accounts are ready when initView reads
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if a string argument is missing. newInstance always puts all four.
            name = it.getString(ARG_PARAM1)!!
            pwd = it.getString(ARG_PARAM2)!!
            admin = it.getString(ARG_PARAM3)!!
            adminPwd = it.getString(ARG_PARAM4)!!
            isNewAccount = it.getBoolean(ARG_PARAM5)
            // acount is replaced only when arguments exist. Otherwise the default Acount()
            // supplies the admin credentials for the lookup below.
            acount = DataCenter().getAcount()
        }
        accounts = DataCenter().getAccounts(acount.admin, acount.adminPwd, requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMatrixBinding.inflate(inflater)
        initView()
        // initView runs first, so the dialog's confirm handler finds the lists filled and both
        // adapters attached.
        if (isNewAccount)
            messageDialog(getString(R.string.Warmreminder), getString(R.string.WarmDevice))

        return binding.root
    }

    /**
     * Rebuilds both lists from the current device map and NVR list, so it clears them first.
     * Running it twice without the clear would duplicate every row.
     */
    private fun initView() {
        txDeviceArr.clear()
        rxDeviceArr.clear()
        DeviceControl.get().deviceMap.forEach { (_, value) ->
            val info = value
            System.out.println("device: " + info.name + ",crc:" + info.crc+",managerName:"+info.managerName)

            // Accepts a device only if it has no manager, or its crc equals LkConfig.crc or is 0,
            // and previewIsShort() is false. Type 1 goes to TX and type 20 is dropped.
            if (( info.managerName.isEmpty() || info.crc == LkConfig.crc || info.crc == 0) && !info.previewIsShort()) {
                if (info.type == 1) {
                    txDeviceArr.add(info)
                } else if (info.type != 20) {
                    System.out.println("device: " + info.name + ",crc:" + info.crc)
                    rxDeviceArr.add(info)
                }
            }
        }
        // NVRs pass the same ownership test but skip the previewIsShort check. They always go to
        // the RX list.
        LkCommand.getNvrs().forEach {
            if ((it.managerName.isEmpty() || it.crc == LkConfig.crc || it.crc == 0)) {
                System.out.println("device: " + it.name + ",crc:" + it.crc)
                rxDeviceArr.add(it)
            }
        }

        if (txDeviceArr.size > 1) {
            txDeviceArr.sortWith(GroupIdOrder())
        }
        // Sorts by compare0() first, and by deviceId where compare0() values are equal.
        rxDeviceArr.sortWith(compareBy<DeviceInfo>({ it.compare0() }, { it.deviceId }))

        // Devices already managed with this account's name and password start out checked. They
        // also go into the baseline set, so leaving them checked causes no write on save.
        txDeviceArr.forEach {
            if (isMatch(it)) {
                deviceMacSet.add(it.mac)
                deviceMacSet0.add(it.mac)
            }
        }
        rxDeviceArr.forEach {

            if (isMatch(it)) {
                deviceMacSet.add(it.mac)
                deviceMacSet0.add(it.mac)
            }
        }
        binding.recycler.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recycler.adapter = RxAdapter(requireContext())
        binding.txRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.txRecycler.adapter = TxAdapter(requireContext())
        // When both lists are empty, the save button gets no listener.
        if (rxDeviceArr.isNotEmpty() || txDeviceArr.isNotEmpty()) {

            binding.save.setOnClickListener {
                GlobalScope.launch(block = SaveAccountsTask(this@AllocateDeviceFragment))
            }
        }

        // The first tap adds every listed mac. The next tap empties the whole selection, including
        // devices that were preselected.
        binding.selectAll.setOnClickListener {
            if (!isSelectAll) {
                txDeviceArr.forEach {
                    deviceMacSet.add(it.mac)
                }
                rxDeviceArr.forEach {
                    deviceMacSet.add(it.mac)
                }
            } else {
                deviceMacSet.clear()
            }
            isSelectAll = !isSelectAll
            binding.selectAll.text = if (isSelectAll) getString(R.string.UnselectALL) else getString(R.string.SelectALL)
            (binding.recycler.adapter as RxAdapter).notifyDataSetChanged()
            (binding.txRecycler.adapter as TxAdapter).notifyDataSetChanged()
        }
        // Shows "unselect all" when everything starts out selected. With two lists that are both
        // empty, 0 equals 0 + 0, so this branch runs as well.
        if (deviceMacSet.size == txDeviceArr.size + rxDeviceArr.size) {
            isSelectAll = true
            binding.selectAll.text = getString(R.string.UnselectALL)
        }
    }



    /**
     * Shows a title and a message. Pressing confirm selects only the listed devices whose sysName
     * is empty, and flips the select-all state to "unselect all".
     */
    private fun messageDialog(title: String, message: String) {
        val dialogView = View.inflate(requireContext(), R.layout.dialog_message2, null)
        val messageTv = dialogView.findViewById<TextView>(R.id.title)
        val contentTv = dialogView.findViewById<TextView>(R.id.message)
        messageTv.text = title
        contentTv.text = message
        val dialog1 = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
        dialogView.findViewById<View>(R.id.confirm).setOnClickListener {
            dialog1.dismiss()
            isSelectAll = true
            binding.selectAll.text = getString(R.string.UnselectALL)
            txDeviceArr.forEach {
                if (it.sysName.isEmpty()) {
                    deviceMacSet.add(it.mac)
                }
            }
            rxDeviceArr.forEach {
                if (it.sysName.isEmpty()) {
                    deviceMacSet.add(it.mac)
                }
            }
            (binding.recycler.adapter as RxAdapter).notifyDataSetChanged()
            (binding.txRecycler.adapter as TxAdapter).notifyDataSetChanged()
        }
        val scale = resources.displayMetrics.density
        dialog1.show()
        val layoutParams = dialog1.window?.attributes
        // 600 is scaled by the screen density. At density 2.0 the dialog is 1200 px wide. The
        // width must be set after show(), once the window exists.
        layoutParams?.width = (600 * scale).toInt()
        dialog1.window?.attributes = layoutParams
        // 设置透明背景
        dialog1.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Binds txDeviceArr rows as "id(name)", with a checkbox and the manager name.
     */
    inner class TxAdapter(val context: Context) :
        RecyclerView.Adapter<MyHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            return MyHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_device_info, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return txDeviceArr.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            val device = txDeviceArr[position]
            holder.info.text =
                txDeviceArr[position].getIdStr() + "(" + txDeviceArr[position].name + ")"
            // Holders are recycled, so the checked state and the click listener are set again on
            // every bind. This keeps a row from showing another device's state.
            holder.cb.isChecked = deviceMacSet.contains(device.mac)
            holder.cb.setOnClickListener {
                if (holder.cb.isChecked) {
                    // 添加选中的ID到列表
                    deviceMacSet.add(device.mac)
                } else {
                    // 从列表中移除取消选中的ID
                    deviceMacSet.remove(device.mac)
                }
            }
            holder.note.text = "user:" + device.managerName
        }
    }

    /**
     * Shared by both adapters, because each of them inflates item_device_info.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val surfaceView: ScalePlayerView = itemView.findViewById(R.id.surfaceView)
        val info: TextView = itemView.findViewById(R.id.info)
        val note: TextView = itemView.findViewById(R.id.note)
        val cb: CheckBox = itemView.findViewById(R.id.cb)
    }

    /**
     * Binds rxDeviceArr into the grid. The label is built by getDeviceName.
     */
    inner class RxAdapter(val context: Context) :
        RecyclerView.Adapter<MyHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            return MyHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_device_info, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return rxDeviceArr.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            val info = rxDeviceArr[position]
            Log.e("adapter", "add image view" + holder.layoutPosition)

            if (position >= rxDeviceArr.size) {
                holder.info.visibility = View.INVISIBLE
                holder.surfaceView.visibility = View.INVISIBLE
                return
            } else {
                holder.info.visibility = View.VISIBLE
                holder.surfaceView.visibility = View.VISIBLE
            }
            holder.info.text = getDeviceName(info)
            holder.cb.isChecked = (deviceMacSet.contains(info.mac))
            holder.cb.setOnClickListener {
                if (holder.cb.isChecked) {
                    // 添加选中的ID到列表
                    deviceMacSet.add(info.mac)
                } else {
                    // 从列表中移除取消选中的ID
                    deviceMacSet.remove(info.mac)
                }
            }
            // Unlike the TX rows, the prefix comes from the R.string.user resource.
            holder.note.text = requireContext().getString(R.string.user) + info.managerName
        }
    }

    /**
     * Called once per device when saving. It does nothing when the device's selection matches its
     * baseline. A newly selected device gets the account's credentials. A deselected device is
     * cleared only if its managerName equals acount.admin.
     */
    internal fun setDeviceAccount(device: DeviceInfo, deviceControl: DeviceControl) {
        // Selection state unchanged for this device: nothing to write
        if (deviceMacSet.contains(device.mac) == deviceMacSet0.contains(device.mac)) {
            return
        }
        val oldpwd = device.managerPwd
        if (deviceMacSet.contains(device.mac)) {
            Log.e("Allocate", "setDeviceAccount :" + device.name + "," + device.macStr)
            device.setNamePwd(name, pwd,acount.crc)
            device.managerName = admin
            device.managerPwd = adminPwd
            device.crc = acount.crc
            // Rx Pro devices launch a coroutine task and register the device with every account.
            // NVRs go through LkCommand, and the result callback is ignored. All other devices get
            // setManagerPwd and then one addDevicePwd per account.
            if (device.isRxPro()) {
                GlobalScope.launch(block = SetMultiviewAccountTask(device, this@AllocateDeviceFragment))
                setRxProPwd(device.mac)
            } else if (device.isNvr) {
                LkCommand.setManager(device, acount.admin, acount.pwd,acount.crc) { _, _, _ ->

                }
            } else {
                deviceControl.setManagerPwd(device.mac, acount.crc, acount.admin, acount.pwd, oldpwd)
                setDevicePwd(device.mac)
            }

        } else {
            if (device.managerName == acount.admin) {
                device.managerName = ""
                device.managerPwd = ""
                // Resets crc to 0. Because 0 passes initView's ownership test, the device is
                // listed as free next time.
                device.crc=0
                device.setNamePwd("", "")
                if (device.isRxPro()) {
                    GlobalScope.launch(block = ClearMultiviewAccountTask(device, this@AllocateDeviceFragment))
                } else if (device.isNvr) {
                    LkCommand.setManager(device, "", "",0) { _, _, _ -> }
                } else {
                    deviceControl.setManagerPwd(device.mac, 0, "", "", oldpwd)
                }

            }
        }
    }

    /**
     * Sends one addDevicePwd call for each entry in accounts, or deleteDevicePwd when isDelete is
     * true. Three accounts therefore mean three calls to the device.
     */
    fun setDevicePwd(mac: ByteArray, isDelete: Boolean = false) {
        val instance = DeviceControl.get()

        accounts.forEach {
            if (isDelete) {
                instance.deleteDevicePwd(
                    mac, it.name, it.pwd
                )
            } else {
                instance.addDevicePwd(
                    mac, it.name, it.pwd
                )

            }
        }
    }

    /**
     * Updates the per-account device count in MultiviewLiveData. The mac is turned into its
     * Arrays.toString form to act as the key.
     */
    fun setRxProPwd(mac: ByteArray, isDelete: Boolean = false) {
        DeviceControl.get()
        val macstr = Arrays.toString(mac)
        accounts.forEach {
            if (isDelete) {
                MultiviewLiveData.delDeviceCount(it, macstr)
            } else {
                MultiviewLiveData.addDeviceCount(it, macstr)

            }
        }

    }


    /**
     * Finds the entry in rxList (type 0) or txList (type 1) with the same macStr, and copies the
     * names and passwords into it. It stops at the first match, and other types are ignored.
     */
    fun setDeviceName(device: DeviceInfo, deviceControl: DeviceControl) {
        if (device.type == 0) {
            deviceControl.rxList.forEach {
                if (it.macStr == device.macStr) {
                    it.setNamePwd(device.sysName, device.sysPwd)
                    it.managerName = device.managerName
                    it.managerPwd = device.managerPwd
                    return
                }
            }

        } else if (device.type == 1) {
            deviceControl.txList.forEach {
                if (it.macStr == device.macStr) {
                    it.setNamePwd(device.sysName, device.sysPwd)
                    it.managerName = device.managerName
                    it.managerPwd = device.managerPwd
                    return
                }
            }

        }

    }


    /**
     * Type 10 and control-only devices return their plain name. Other devices get an optional RX
     * line and then a "from TX" line. For example, a matrix RX with deviceId 7 and groupId 3
     * produces "RX ID:07 (name)\n<from> TX ID:03(txName)".
     */
    fun getDeviceName(deviceInfo: DeviceInfo): String {
        var info = if (deviceInfo.type == 10 || deviceInfo.onlyControl()) {
            return deviceInfo.name
        } else {
            ""
        }
        if (deviceInfo.isMatrix() && deviceInfo.type == 0) {//rx
            // IDs below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
            info = info + if (deviceInfo.deviceId < 10) "RX ID:0" + deviceInfo.deviceId + " (" + deviceInfo.name + ")" else "RX ID:" + deviceInfo.deviceId + " (" + deviceInfo.name + ")"
        }
        if (deviceInfo.groupId < 10) {
            info = info + "\n" + requireContext().getString(R.string.from)+" TX ID:0" + deviceInfo.groupId + "(" + getTxNameForId(
                deviceInfo.groupId
            ) + ")"
        } else {
            info = info + "\n" + requireContext().getString(R.string.from)+" TX ID:" + deviceInfo.groupId + "(" + getTxNameForId(
                deviceInfo.groupId
            ) + ")"
        }
        return info
    }

    /**
     * Returns the name of the first matrix TX in txDeviceArr with the given groupId, or "" when
     * there is none.
     */
    fun getTxNameForId(groupId: Int): String {
        txDeviceArr.forEach {
            if (it.isMatrixTx() && it.groupId == groupId) {
                return it.name
            }
        }
        return ""
    }

    /**
     * A device counts as this account's when its manager name is non-empty and its name and
     * password both equal the account's name and pwd.
     */
    private fun isMatch(it: DeviceInfo) =
        it.managerName.isNotEmpty() && it.managerName == acount.name && it.managerPwd == acount.pwd

    companion object {
        @JvmStatic
        fun newInstance(
            param1: String,
            param2: String,
            admin: String,
            adminPwd: String,
            flag: Boolean = false
        ): AllocateDeviceFragment {
            // Places the five values under the keys "1" to "5", which onCreate reads back in the
            // same order.
            return AllocateDeviceFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                    putString(ARG_PARAM3, admin)
                    putString(ARG_PARAM4, adminPwd)
                    putBoolean(ARG_PARAM5, flag)
                }
            }
        }
    }
}
