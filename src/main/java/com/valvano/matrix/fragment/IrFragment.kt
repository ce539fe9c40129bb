/*
 * Infrared-remote screen with three parts: a list of IC devices, a strip of saved remotes for the
 * chosen device, and a six-column key grid. In the grid, each device that has stored keys gets a
 * full-width header row (cmdType 100) followed by its keys. allKeys is the flat list behind the
 * grid and is passed to KeyAdapter, so every insert into it is followed by the matching notify
 * call. onCreateView loads the devices, builds the adapters in initView, loads the remotes and
 * subscribes KeyAdapter's observer to IrLiveData; onDestroy removes that observer. In sort mode
 * keys can be dragged, and most other actions first ask whether to save or drop the new order.
 */
package com.valvano.matrix.fragment

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityIrBinding
import com.valvano.matrix.IrActivity
import com.valvano.matrix.MatrixActivity
import com.valvano.matrix.adapter.IrDeviceAdapter
import com.valvano.matrix.adapter.KeyAdapter
import com.valvano.matrix.adapter.RemoteDeviceAdapter
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.db.KeyDao
import com.valvano.matrix.db.KeyModel
import com.valvano.matrix.livedata.IrLiveData
import com.valvano.matrix.model.getDeviceId
import com.valvano.matrix.ui.AddDialog
import com.valvano.matrix.ui.MessageDialog
import com.valvano.matrix.util.DeviceDiffUtil
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.CaptureIrRsp
import com.tencent.mmkv.MMKV

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class IrFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null
    private lateinit var binding: ActivityIrBinding
    lateinit var keyDao: KeyDao
    /**
     * Blocks follow deviceArr order when built by refresh or initView; addDevice may place a new
     * block in front of a later one.
     */
    var allKeys: MutableList<KeyModel> = mutableListOf()
    lateinit var keyAdapter: KeyAdapter
    private lateinit var remoteDeviceAdapter: RemoteDeviceAdapter
    private var deviceArr = mutableListOf<DeviceInfo>()
    lateinit var irDeviceAdapter: IrDeviceAdapter

    lateinit var deviceControl: DeviceControl

    /**
     * MAC of the device whose remotes are listed; it is also handed to remoteDeviceAdapter.
     */
    var deviceMac = byteArrayOf()
    var visibleHelper: PreviewHelper? = null;
    var isSort = false;
    /**
     * Time in milliseconds of the last tap accepted by isDoubleClick.
     */
    var lastClickTime = 0L;
    /**
     * Set at the end of onCreateView; addDevice ignores calls until then, because the adapters and
     * allKeys are not ready before that.
     */
    var isOncreate = false;
    /**
     * Set in onStop; onResume then redraws the device list.
     */
    var stoped = false;
    var enableAutoRefresh = false;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = ActivityIrBinding.inflate(inflater)
        keyDao = AppDb.getKeyDao(requireContext())
        deviceControl = DeviceControl.get()
        deviceArr = getDevices()
        val me = DataCenter().getAcount()
        // An account with an empty name, or a manager, may add keys; this must be known before
        // initView reads canEditKey.
        canEditKey = me.name.isEmpty() || me.isManager
        binding.back.setOnClickListener {
            // In sort mode, back only ends sorting, after confirmation; a second tap is needed to
            // close the screen.
            if (keyAdapter.sortMode) {
                MessageDialog(requireContext()).show2(
                    "Remind", "Are you sure you want to save the sort?"
                ) {
                    // A null tag on the dialog callback's argument saves the new order; in both
                    // cases sort mode ends on both adapters.
                    if (it.tag == null) {
                        keyAdapter.updateKey()
                    }
                    keyAdapter.sortMode = false
                    remoteDeviceAdapter.isSort = false
                }
            } else {
                (requireActivity() as? MatrixActivity)?.closeIrFragment()
                (requireActivity() as? IrActivity)?.closeIrFragment()
            }

        }
        // The first device is preselected; an empty list falls back to a fixed one-element array.
        deviceMac = if (deviceArr.size == 0) byteArrayOf(6) else deviceArr[0].mac
        println("device mac:${deviceMac.contentToString()}")

        // initView must run first, because it creates keyAdapter and remoteDeviceAdapter, which
        // getRemoteDevices and the observe call below use.
        initView()
        getRemoteDevices()
        backPress()
        // LiveData hands its current value to an observer when it becomes active, so seeding a
        // type -1 response keeps an earlier capture from reaching the new observer.
        IrLiveData.get().setNewMsg(CaptureIrRsp().apply {
            type = -1
        });
        // The owner is the activity, so this observer would outlive the fragment; onDestroy
        // removes it explicitly.
        IrLiveData.get().observe(requireActivity(), keyAdapter.irObserver)
        isOncreate = true;
        // Caps the name label at 30% of the window width, for example 576 px on a 1920 px window.
        binding.controlName.maxWidth = (LkConfig.windowWidth * 0.3).toInt()
        return binding.root
    }
    private fun getDevices(): MutableList<DeviceInfo> {
        return deviceControl.getIcDeviceList();
    }

    /**
     * Rebuilds the whole grid from scratch by appending each device's block in list order, then
     * redraws everything.
     */
    fun refresh() {
        allKeys.clear()
        deviceArr.forEachIndexed { index, deviceInfo ->
            addKeys(deviceInfo, index, allKeys.size)
        }
        keyAdapter.notifyDataSetChanged()
    }

    /**
     * Ignored before the view exists, while KeyAdapter's auto refresh is off, or for a device
     * without IC info. DeviceDiffUtil.addDevice returns the device's list position, and a negative
     * value means nothing was inserted.
     */
    fun addDevice(device: DeviceInfo) {
        if (!isOncreate || !keyAdapter.enableAutoRefresh || device.icInfo.isEmpty()) {
            return
        }
        val refreshIr = DeviceDiffUtil.addDevice(deviceArr, device);
        if (refreshIr >= 0) {
            irDeviceAdapter.notifyItemInserted(refreshIr)
            //追加到设备最后
            if (refreshIr == deviceArr.size - 1) {
                val size = addKeys(device, refreshIr, allKeys.size)
                keyAdapter.notifyItemRangeInserted(allKeys.size - size, size)
            } else {//插入到指定设备的下方

                val firstMacAboveItem = deviceArr[refreshIr + 1].mac
                // Searches for the first header whose device ranks above the new one by
                // compare1(); that header's position becomes the insertion point. For example,
                // with headers ranking 1, 3 and 5 and a new device ranking 4, the new keys go just
                // before the header ranking 5. Headers whose MAC matches no known device are
                // skipped.
                var insertPos = -1
                allKeys.forEachIndexed { index, keyModel ->
                    if (insertPos == -1 && keyModel.cmdType == 100) {
                        val keyDevice = deviceControl.getDeviceForMac(keyModel.mac!!)
                        insertPos = if (keyDevice != null) {
                            if (keyDevice.compare1() > device.compare1()) {
                                index
                            } else {
                                -1
                            }
                        } else {
                            -1
                        }

                    }

                }
                // No header outranks the new device, so its block is appended, as in the
                // last-position case.
                if (insertPos == -1) {

                    // addKeys returns the number of rows it added (0 when the device has no stored
                    // keys), so the notified range starts at the old end of the list.
                    val size = addKeys(device, refreshIr, allKeys.size)
                    keyAdapter.notifyItemRangeInserted(allKeys.size - size, size)
                } else {
                    val size = addKeys(device, refreshIr, insertPos)
                    keyAdapter.notifyItemRangeInserted(insertPos, size)
                }

            }
        }

    }

    fun removeDevice(device: DeviceInfo) {
        if (!enableAutoRefresh) {
            return
        }
        if (enableAutoRefresh) {
            return
        }
        if (device.icInfo.isEmpty()) {
            return
        }
        //找到列表中删除设备的位置
        val removeIndex = deviceArr.indexOf(device)
        if (removeIndex >= 0) {


            deviceArr.removeAt(removeIndex)
            irDeviceAdapter.notifyItemRemoved(removeIndex)
            var startDelePos = -1
            var endDelPos = allKeys.size
            for ((index, keyModel) in allKeys.withIndex()) {
                if (keyModel.cmdType == 100) {
                    if (keyModel.mac!!.contentEquals(device.mac)) {
                        startDelePos = index
                    } else if (startDelePos != -1) {
                        endDelPos = index
                        break
                    }

                }

            }
            if (startDelePos >= 0) {

                allKeys.subList(startDelePos, endDelPos).clear()
                keyAdapter.notifyItemRangeRemoved(startDelePos, endDelPos - startDelePos)
            }

        }
    }

    /**
     * Stays false until onCreateView sets it from the current account.
     */
    private var canEditKey = false
    private fun initView() {
        // The click handler uses keyAdapter and remoteDeviceAdapter, which are assigned later in
        // this method; this works because clicks arrive only after initView returns. Reassigning
        // remoteRv's adapter makes it rebind with the new MAC. seqNo records the clicked position
        // before the device goes to keyAdapter.setDevice.
        irDeviceAdapter = IrDeviceAdapter(deviceArr, IrDeviceAdapter.OnItemClick {
            deviceMac = deviceArr[it].mac
            println(deviceMac.contentToString())
            remoteDeviceAdapter.mac = deviceMac
        binding.remoteRv.adapter = remoteDeviceAdapter
            deviceArr[it].seqNo = it
            keyAdapter.setDevice(deviceArr[it]);
        })
        binding.recyclerDevice.adapter = irDeviceAdapter
        binding.recyclerDevice.layoutManager = LinearLayoutManager(requireContext())
        // The preview set is recomputed only when scrolling settles, not on every frame.
        binding.recyclerDevice.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScroll();
                }
            }
        })
        binding.remoteRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val layoutManager = GridLayoutManager(requireContext(), 6)
        // The grid data is built before KeyAdapter is created, so the adapter starts with the full
        // list.
        deviceArr.forEachIndexed { index, deviceInfo ->
            addKeys(deviceInfo, index, allKeys.size)
        }
        // Headers span all 6 columns and keys take 1 each; for example, a header with 8 keys fills
        // 3 grid rows (1 + 6 + 2).
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (allKeys[position].cmdType == 100) 6 else 1
            }
        }
        binding.keyRv.layoutManager = layoutManager;

        keyAdapter = KeyAdapter(allKeys, requireActivity(), deviceControl)
        // KeyAdapter gets the stored version plus one: 1 when nothing is stored, 5 when 4 is
        // stored.
        val newVersion = MMKV.defaultMMKV().getInt("currentDbVersion", 0) + 1;
        keyAdapter.dbVersion = newVersion
        keyAdapter.setRecycleView(binding.keyRv);
        binding.keyRv.adapter = keyAdapter;
        // The callback receives the selected remote, or null; null empties the grid, otherwise its
        // uid goes to getAllKeys. In sort mode the selection is applied only after the
        // save-or-discard dialog closes.
        remoteDeviceAdapter = RemoteDeviceAdapter(mutableListOf(), requireContext()) { remote ->
            if (keyAdapter.sortMode) {
                MessageDialog(requireContext()).show2(
                    "Remind", "Are you sure you want to save the sort?"
                ) {
                    if (it.tag == null) {
                        keyAdapter.updateKey()
                    }
                    binding.save.setText("Sorting")
                    keyAdapter.sortMode = false
                    remoteDeviceAdapter.isSort = false
                    remoteDeviceAdapter.selected = remote
                    if (remote == null) keyAdapter.setData(mutableListOf()) else getAllKeys(remote.uid)


                }
            } else {
                if (remote == null) {
                    keyAdapter.setData(mutableListOf());
                } else {
                    getAllKeys(remote.uid)
                }
            }


        };

        remoteDeviceAdapter.mac = deviceMac

        // Toggles sort mode, and the label names what the next tap does: "Save" while sorting,
        // "Sorting" otherwise. Leaving sort mode saves the order. Taps are ignored while the grid
        // is empty.
        binding.save.setOnClickListener {
            if (keyAdapter.itemCount == 0) {
                return@setOnClickListener
            }
            if (keyAdapter.sortMode) {
                keyAdapter.updateKey()
                binding.save.setText("Sorting")
            } else {
                binding.save.setText("Save")
            }
            keyAdapter.sortMode = !keyAdapter.sortMode
            remoteDeviceAdapter.isSort = keyAdapter.sortMode


        }
        // Guarded against taps within 500 ms of each other. When a sort is discarded (non-null
        // tag), the selected remote's uid is set on KeyAdapter again before the device dialog
        // opens.
        binding.addRemote.setOnClickListener {
            if (isDoubleClick()) {
                return@setOnClickListener
            }
            if (keyAdapter.sortMode) {
                MessageDialog(requireContext()).show2(
                    "Remind", "Are you sure you want to save the sort?"
                ) {
                    if (it.tag == null) {
                        keyAdapter.updateKey()
                    } else {
                        remoteDeviceAdapter.selected?.uid?.let { it1 ->
                            getAllKeys(
                                it1
                            )
                        }
                    }
                    binding.save.setText("Sorting")
                    keyAdapter.sortMode = false
                    remoteDeviceAdapter.isSort = false
                    remoteDeviceAdapter.deviceDialog()


                }
            } else {
                remoteDeviceAdapter.deviceDialog()
            }

        }
        // Users who may not edit keys get a hidden add button that keeps its layout space
        // (INVISIBLE), and KeyAdapter is told that editing is off.
        if (canEditKey) {
            binding.addKey.setOnClickListener {
                if (isDoubleClick()) {
                    return@setOnClickListener
                }
                if (keyAdapter.sortMode) {
                    MessageDialog(requireContext()).show2(
                        "Remind", "Are you sure you want to save the sort?"
                    ) {
                        if (it.tag == null) {
                            keyAdapter.updateKey()
                        } else {
                            remoteDeviceAdapter.selected?.uid?.let { it1 ->
                                getAllKeys(
                                    it1
                                )
                            }
                        }
                        binding.save.setText("Sorting")
                        keyAdapter.sortMode = false
                        remoteDeviceAdapter.isSort = false
                        keyAdapter.keyDialog()


                    }
                } else {
                    keyAdapter.keyDialog()
                }

            }
        } else {
            binding.addKey.setVisibility(View.INVISIBLE)
            keyAdapter.editAble = canEditKey
        }
        // Keys can be dragged in all four directions because the grid has columns, and swiping is
        // disabled. Positions beyond keyAdapter.data get no movement flags. A long press starts a
        // drag only in sort mode, and onMove passes the two adapter positions to keyAdapter.move.
        val callback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
            ): Int {
                if (viewHolder.layoutPosition >= keyAdapter.data.size) {
                    return 0
                }
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                val swipeFlags = 0
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            override fun onMove(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                println("${fromPosition};${toPosition}")
                keyAdapter.move(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            override fun isLongPressDragEnabled(): Boolean {
                return keyAdapter.sortMode
            }
        }
        val itemDecoration = ItemTouchHelper(callback)
        itemDecoration.attachToRecyclerView(binding.keyRv)
        binding.ivControlName.setOnClickListener {
            showEditControllNameDialog();
        }
        // Shows the stored name from MMKV "controlName", or the default name string when none is
        // stored.
        binding.controlName.setText(
            MMKV.defaultMMKV().getString("controlName", getString(R.string.defaultName))
        )
        binding.mainScreenCheck.isChecked = DataCenter.isIrMain()
        // Checking the box never takes effect at once: it is unchecked and set again only after
        // confirmation. With a non-zero LkConfig.crc, a tip dialog confirms the choice and copies
        // the current account's password as the control password. Otherwise loginDialog asks for a
        // password. Unchecking clears the main flag immediately.
        binding.mainScreenCheck.setOnClickListener {
            if (binding.mainScreenCheck.isChecked) {
                if (LkConfig.crc != 0) {
                    binding.mainScreenCheck.isChecked = false
                    MessageDialog(requireContext()).show2(
                        "", requireContext().getString(R.string.homepageTips)
                    ) {
                        if (it.tag != null) {
                            binding.mainScreenCheck.isChecked = false
                        } else {
                            binding.mainScreenCheck.isChecked = true
                            DataCenter.setIrMain(true);
                            DataCenter.setControlPwd(DataCenter().getAcount().pwd);
                        }
                    }

                } else {
                    binding.mainScreenCheck.isChecked = false
                    loginDialog()
                }
            } else {
                DataCenter.setIrMain(false);

            }
        }
    }

    /**
     * Collects the groupIds of the visible video devices into a set, which merges duplicates, and
     * hands it to a PreviewHelper created on first use. It stops early when nothing is visible
     * (-1) or when the visible range runs past the list.
     */
    private fun onScroll() {

        val layoutManager =
            binding.recyclerDevice.layoutManager as LinearLayoutManager;
        val firstItemPosition: Int = layoutManager.findFirstVisibleItemPosition();
        val lastItemPosition: Int = layoutManager.findLastVisibleItemPosition();
        if (firstItemPosition < 0 || lastItemPosition >= deviceArr.size) {
            return;
        }
        val tempDevices =
            mutableSetOf<Int>();
        for (i in firstItemPosition..lastItemPosition) {
            if (deviceArr[i].isVideoDevice()) {
                tempDevices.add(deviceArr[i].groupId)
            }
        }
        if (visibleHelper == null) {
            visibleHelper = PreviewHelper();
        }
        visibleHelper?.setTempDevices(tempDevices);
    }

    private fun backPress() {
    }

    /**
     * Inserts a header plus the device's keys at start and returns the number of rows added. For
     * example, 3 keys at start 10 put the header at 10 and the keys at 11 to 13, and the call
     * returns 4. A device without keys gets no header and the call returns 0.
     */
    fun addKeys(device: DeviceInfo, i: Int, start: Int): Int {
        val keyList = keyDao.getAllKeysForMac(device.mac)
        keyList.forEach {
            // Labels each key with the name of the device it belongs to.
            it.txname = "TX ID : (" + device.name + ")"
        }
        if (keyList.size > 0) {
            val name = "${device.getDeviceId()} (${device.name})"
            var deviceEntity = KeyModel(
                name, byteArrayOf(), 0, i, device.deviceId, "0", 100, 0, 0, 0, 0, device.mac, ""
            )
            allKeys.add(start, deviceEntity)
            allKeys.addAll(start + 1, keyList)
            return keyList.size + 1;
        }
        return 0;

    }

    /**
     * Empty input is ignored and the dialog stays open; a non-empty name is stored through
     * DataCenter and shown in the label.
     */
    fun showEditControllNameDialog() {
        AddDialog(requireContext()).build().setPositiveButton { dialog, text ->
            if (text.isNotEmpty()) {
                DataCenter.setControlName(text)
                binding.controlName.text = text;
                dialog.dismiss()

            }
        }.setTitle(getString(R.string.Name))

    }


    /**
     * Password dialog for enabling the main-screen flag. Its content is 350 dp wide and 60% of the
     * real screen height, for example 648 px on a 1080 px tall display.
     */
    private fun loginDialog() {

        val sizet = Point()
        ContextCompat.getSystemService(
            requireContext(), WindowManager::class.java
        )?.defaultDisplay?.getRealSize(sizet);

        val view1 = View.inflate(requireContext(), R.layout.dialog_password, null);
        val editText: EditText = view1.findViewById(R.id.pwd);

        val rootLl: View = view1.findViewById(R.id.root);
        val paramsLayoutll = ConstraintLayout.LayoutParams(
            (350 * resources.displayMetrics.density).toInt(), (sizet.y * 0.6).toInt()
        );
        val dialogHeight = (sizet.y * 0.6).toInt()
        println("dialog height:$dialogHeight")
        paramsLayoutll.leftToLeft = 0;
        paramsLayoutll.rightToRight = 0;
        rootLl.layoutParams = paramsLayoutll;
        val dialog = AlertDialog.Builder(requireContext()).setView(view1).create();
        val buttonConfirm = view1.findViewById<View>(R.id.confirm);
        // An empty password shows a toast and keeps the dialog open. Otherwise the typed password
        // becomes the control password, the main flag is turned on and the box is checked.
        buttonConfirm.setOnClickListener {
            val psw: String = editText.text.toString()
            val tipInfo = if (psw.isEmpty()) LocaleHelper.getString(R.string.passwordEmpty) else "";
            if (tipInfo.isNotEmpty()) {
                Toast.makeText(requireContext(), tipInfo, Toast.LENGTH_SHORT).show()
            } else {

                binding.mainScreenCheck.isChecked = true
                DataCenter.setControlPwd(psw);
                DataCenter.setIrMain(true);
                dialog.dismiss();
            }


        }
        view1.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        // Touching outside does not dismiss the dialog; only confirm or cancel close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Once the dialog is shown, its window is widened to 420 dp (840 px at density 2), and the
        // transparent background leaves only the layout's own background visible.
        val window = dialog.window
        if (window != null) {
            val attributes = window.attributes
            attributes.width = (420 * resources.displayMetrics.density).toInt()
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }

    }

    /**
     * Rejected taps do not update lastClickTime. With taps at 1000, 1300 and 1600 ms, the tap at
     * 1300 is rejected (300 < 500) and the one at 1600 is accepted (600 after the tap at 1000).
     */
    fun isDoubleClick(): Boolean {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return true
        } else {
            lastClickTime = System.currentTimeMillis()
            return false
        }
    }

    /**
     * After the fragment has been stopped, the device list is redrawn. onScroll runs one second
     * after resuming and recomputes the preview set.
     */
    override fun onResume() {
        super.onResume()
        Log.e("ir", "life onResume")
        if (stoped) {
            irDeviceAdapter.notifyDataSetChanged();
        }
        binding.root.postDelayed({
            onScroll()
        }, 1000)

    }

    override fun onStop() {
        super.onStop()
        Log.e("ir", "life onstop")
        stoped = true;
    }

    /**
     * The first remote is preselected. With no remotes, remoteId is set to -1 directly, because
     * getAllKeys ignores negative ids.
     */
    private fun getRemoteDevices() {
        val allRemote = keyDao.getAllRemote();
        println("allRemote:${allRemote.size}")
        remoteDeviceAdapter.selectPosition = 0
        remoteDeviceAdapter.deviceList = allRemote
        remoteDeviceAdapter.notifyDataSetChanged()
        if (allRemote.isEmpty()) {
            keyAdapter.remoteId = -1;
        } else {
            getAllKeys(allRemote[0].uid)
        }

    }

    /**
     * Queries nothing itself; it only hands a non-negative remote id to KeyAdapter.
     */
    fun getAllKeys(deviceId: Int) {
        if (deviceId < 0) {
            return;
        }
        keyAdapter.remoteId = deviceId
    }

    /**
     * Clears type-1 image callbacks, removes the activity-scoped IR observer and hands
     * PreviewHelper an empty set.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.e("ir", "life onDestroy")
        PlayerLiveData.get().clearImageCallbackWithType(1);
        IrLiveData.get().removeObserver(keyAdapter.irObserver);
        visibleHelper?.setTempDevices(mutableSetOf());
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment IrFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) = IrFragment().apply {
            // Stored under the literal keys "param1" and "param2", which onCreate reads back.
            arguments = Bundle().apply {
                putString("param1", param1)
                putString("param2", param2)
            }
        }
    }
}
