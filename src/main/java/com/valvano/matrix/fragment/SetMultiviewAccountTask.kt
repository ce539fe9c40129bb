/*
 * Clears all nine windows of a multiview device by sending each an empty player entry with code
 * 100008 over the device's client. It then stores the fragment's acount as that device's count,
 * keyed by its MAC string. When no client is found for the device's IP address, it shows a failure
 * toast on the UI thread and returns before sending anything. It runs as a suspend function of
 * CoroutineScope.
 */
package com.valvano.matrix.fragment

import android.widget.Toast

import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.MsgCode
import com.valvano.video.model.PlayerInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SetMultiviewAccountTask(
    private val device: DeviceInfo,
    private val fragment: AllocateDeviceFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // The lookup is keyed by the IP address, so a null result means no connection to send on.
        val mi = MultiviewLiveData.get().getClient(device.ipAddress)
        if (mi == null){
            fragment.activity?.runOnUiThread {
                Toast.makeText(
                    fragment.requireContext(),
                    "Set multiview account failed.",
                    Toast.LENGTH_SHORT
                ).show()

            }
            return
        }

        for (index in 0 until 1){
            // send an empty player entry for each of the 9 windows
            for (i in 0 until 9) {
                val info = PlayerInfo()
                info.index = i
                info.gruopIp = ""
                info.playSound = false
                info.width = 0
                info.height = 0
                val text = MsgCode.addCode2(info, 100008)
                mi.sendText(text)
            }
            // Reached once, because the outer range holds one index; the 100 ms pause follows the
            // whole batch of nine.
            delay(100)
        }
        MultiviewLiveData.setDeviceCount(fragment.acount, device.macStr)
    }


}
