/*
 * Receives UDP datagrams on one port in a background thread and hands each packet buffer to a
 * VaDataHandle, whose frame callback is set by addRecv. The start method opens the socket and
 * calls startRecv. The stop method clears the run flag, closes the socket and releases the handle.
 * The receive loop ends when isRun is cleared or when multicastSocket no longer refers to the
 * socket the loop captured.
 */
package com.valvano.nvr.video

import android.util.Log
import com.valvano.video.DataReceiver
import com.valvano.video.VaDataHandle
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketTimeoutException

class DataReceiverRecord {

    var dataHandle = VaDataHandle(false, byteArrayOf(0, 0, 0, 0));

    var mAudioCallback: DataReceiver.OnRecvAudio? = null
    @Volatile
    private var isRun = false
    private var mPort = 0
    @Volatile
    var multicastSocket: DatagramSocket? = null
    var receiveBufferSize = 0
    var timeoutCount = 0
    var length = 6
    var lostFrameCount = -1
    var name = "default"
    var audioEnable = true
    var uid = 0.2
    var timeout = 200


    fun addRecv(ip: ByteArray, callback: DataReceiver.OnRecvFrame) {
        println(" datarecv add ${ip.contentToString()}")
        dataHandle.setMCallback(callback)
    }

    fun start(port: Int = 5005): Boolean {
        mPort = port
        try {
            multicastSocket = DatagramSocket(port)
            println("start datarecv upd")
            multicastSocket?.reuseAddress = true
            // When no datagram arrives within timeout milliseconds, receive throws
            // SocketTimeoutException, which lets the loop recheck isRun and count a lost frame.
            multicastSocket?.soTimeout = timeout
            uid = Math.random()
            startRecv()
            return true
        } catch (e: Exception) {
        }
        return false
    }

    fun startRecv() {
        if (isRun)
            return
        println("datarecv start")
        isRun = true
        val socket = multicastSocket
        val recvThread = Thread(Runnable {
            var data = ByteArray(40960)
            val packet = DatagramPacket(data, data.size)
            var rdata: ByteArray
            while (isRun && socket === multicastSocket) {
                try {
                    socket?.receive(packet)
                    timeoutCount = 0
                    // The whole 40960-byte buffer is passed rather than packet.length bytes, and
                    // the next receive reuses that same buffer.
                    rdata = packet.data
                    dataHandle.onrecvData(rdata, 0)
                } catch (e: SocketTimeoutException) {
                    if (isRun)
                        lostFrameCount++
                } catch (e: Exception) {
                }
            }
            try {
                socket?.close()
                // The field is cleared only if no newer socket was installed in the meantime.
                if (multicastSocket === socket)
                    multicastSocket = null
            } catch (e: Exception) {
            }
            println("datarecv thread stoped")
        })
        recvThread.priority= Thread.MAX_PRIORITY
        recvThread.start()
    }


    fun stop() {
        isRun = false
        try {
            println("datarecv stop")
            multicastSocket?.close()
            multicastSocket = null
        } catch (e: Exception) {
        }
        dataHandle.release()
    }

    fun release() {
        Log.e("datarecv", "release ")
        stop()
    }


}
