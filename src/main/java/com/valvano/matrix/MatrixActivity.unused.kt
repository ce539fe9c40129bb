// Members of MatrixActivity (first commit, piece 14) that nothing calls and that name classes and members found
// nowhere in the tree (showVideoWall, DeviceControl.manageDevice, DeviceInfo.online, MatrixUdpDataReceiver,
// TimeLoop). Kept out of the build; README lists this file.
package com.valvano.matrix

    private val onItemClickListener: ((DeviceInfo) -> Unit) = { info ->
        if (info.online) {
            showVideoWall(info)
        }
    }
    private val onItemClickListenerRx: ((DeviceInfo, Int, Boolean) -> Unit) = { info, pos, isLong ->
        if (info.isMatrix()) {
            if (!isLong) {
                if (info.setTime > 0) {
                    setGroupIp(info, pos)
                }
            }
        } else {
            Toast.makeText(
                this, getString(R.string.IsNoSupport), Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setGroupIp(info: DeviceInfo, pos: Int) {
        rxDeviceArr[pos].groupId = 0
        deviceControl?.manageDevice(info, true, false) { res ->
            /*无需处理*/
        }
    }

    val mUdpDataReceiver by lazy { MatrixUdpDataReceiver() }
    private val mTimeLoop by lazy { TimeLoop() }
