/*
 * Receives UDP datagrams on one local port and routes each to a VaDataHandle chosen by one byte of
 * the sender's address. addRecv stores handles under the first byte of the given array, while the
 * receive loop looks them up by the last octet of the source IPv4 address. start binds the socket
 * and calls startRecv, whose single max-priority thread runs while isRun is true and the socket
 * field still holds the socket it captured. stop and release release every handle, clear the flag
 * and close the socket, which ends that loop.
 */
package com.valvano.video

import android.util.Log
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap

class DataReceiverUdp {
    /**
     * Volatile because the receive thread keeps comparing this field with its captured socket to
     * learn whether it was replaced or cleared.
     */
    @Volatile
    var multicastSocket: DatagramSocket? = null
    private var mPort: Int = 0
    var receiveBufferSize = 0
    @Volatile
    var isRun = false
    var timeoutCount = 0
    var length = 6
    var lostFrameCount: Int = -1
    var name = "default"
    var audioEnable: Boolean = true
    var uid = 0.2

    var timeout = 200 //socket 超时时间 单位 毫秒

    /**
     * Sources that share the key byte share one handle; a concurrent map because the receive
     * thread reads it while callers add and remove entries.
     */
    var dataHandleMap: MutableMap<Byte, VaDataHandle> = ConcurrentHashMap()

    /**
     * If a handle already exists under the key, only its callback is swapped, so audioTx takes
     * effect only when the handle is first created.
     */
    fun addRecv(ip: ByteArray, audioTx: Boolean = false, callback: DataReceiver.OnRecvFrame) {
        println(" datarecv add ${ip.contentToString()}")

        if (dataHandleMap[ip[0]] == null) {
            val handle = VaDataHandle(audioTx, ip)
            handle.setMCallback(callback)
            dataHandleMap[ip[0]] = handle
        } else {
            dataHandleMap[ip[0]]?.setMCallback(callback)
        }
    }

    fun removeRecv(ip: ByteArray) {
        // Arrays that are not 4 bytes long are ignored without any message.
        if (ip.size != 4) return
        dataHandleMap.remove(ip[0])?.run {
            release()
        }
    }

    /**
     * Returns false if binding or configuring the socket throws; on success it draws a new random
     * uid and starts the receive loop.
     */
    fun start(port: Int = 5005): Boolean {
        mPort = port
        try {
            multicastSocket = DatagramSocket(port)
            println("start datarecv upd")
            multicastSocket?.run {
                reuseAddress = true
            }
            multicastSocket?.run {
                soTimeout = timeout
            }
            uid = Math.random()
            startRecv()
        } catch (e: Exception) {
            return false
        }

        return true

    }

    fun startRecv() {
        // Guard so at most one receive thread runs per isRun cycle.
        if (isRun) return
        println("datarecv start")
        isRun = true
        // Captured so the loop can notice when start or stop swaps the field, then exit and close
        // only its own socket.
        val socket = multicastSocket
        val thread = Thread {
            val bytes = ByteArray(1024 * 40)
            val buffer = DatagramPacket(bytes, bytes.size)
            while (isRun && multicastSocket === socket) {
                try {
                    socket?.receive(buffer)
                    timeoutCount = 0
                    val id = buffer.address.address[3]

                    val handle = dataHandleMap[id] // 使用id获取handle
                    handle?.onrecvData(buffer.data, id)

                } catch (e: SocketTimeoutException) {
                    // The timeout makes receive return every timeout ms so isRun is re-checked;
                    // each timeout while running adds one to lostFrameCount.
                    if (isRun) {
                        lostFrameCount++
                    }
                } catch (e: Exception) {
                }
            }
            try {
                socket?.close()
                // Cleared only if no newer socket has replaced it in the meantime.
                if (multicastSocket === socket) multicastSocket = null
            } catch (e: Exception) {
            }

            println("datarecv thread stoped")

        }
        thread.priority = Thread.MAX_PRIORITY
        thread.start()
    }

    var mAudioCallback: DataReceiver.OnRecvAudio? = null
    private fun audioTx(data: ByteArray): Boolean {
        // Active only when bound to port 5028; on any other port it returns false without calling
        // the callback.
        if (mPort != 5028) return false
        mAudioCallback?.invoke(data)
        return true
    }

    fun stop() {
        // Handles are released before the flag drops; the ConcurrentHashMap key view allows
        // removal while iterating.
        dataHandleMap.keys.forEach { key -> dataHandleMap.remove(key)?.release() }
        isRun = false
        try {
            println("datarecv stop")
            // Closing makes a blocked receive throw, and the thread then leaves its loop on the
            // isRun check.
            multicastSocket?.close()
            multicastSocket = null
        } catch (e: Exception) {
        }
    }

    fun release() {
        Log.e("datarecv", "release ")
        stop()

    }
}
