package com.valvano.stubs

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loopback plumbing shared by the device stand-ins (MatrixDevice, RxProDevice, NvrDevice): one UDP socket on the
 * device's own loopback address (unicast in, every reply out, so the app sees that address as the source) and one
 * on the loopback broadcast address 127.255.255.255 (the app's scans, once LkConfig.broadcastHost points there),
 * both on the device's port. Nothing is bound or sent beyond 127.0.0.0/8. A reboot keeps the device silent for a
 * while; stop() closes the sockets and ends the threads.
 */
abstract class LoopbackDevice(address: String, val port: Int) {
    @Volatile
    var address: String = address
        private set

    @Volatile
    private var running = true

    @Volatile
    var silentUntil = 0L
        private set

    @Volatile
    private var own: DatagramSocket = bind(address)
    private val broadcast: DatagramSocket = bind(Room.BROADCAST)
    private var threads = listOf<Thread>()

    /** Starts answering; each stand-in calls it last in its constructor. */
    protected fun start() {
        threads = listOf(loop { own }, loop { broadcast })
        Room.devices.add(this)
    }

    /** A datagram from [host]:[port] (not while rebooting). */
    protected abstract fun onPacket(data: ByteArray, host: String, port: Int)

    /** An IR code sent by another device of the room reached this one. */
    open fun heardIr(code: ByteArray) {}

    /** Sends [data] from the device's address; nothing leaves loopback. */
    fun send(data: ByteArray, host: String, port: Int) {
        val to = InetAddress.getByName(host)
        if (!to.isLoopbackAddress || !running) return
        try {
            own.send(DatagramPacket(data, data.size, to, port))
        } catch (e: IOException) {
            if (running) e.printStackTrace()
        }
    }

    /** Answers nothing for [millis], as a device does while it restarts. */
    fun reboot(millis: Long) {
        silentUntil = System.currentTimeMillis() + millis
    }

    /** Takes another loopback address (a new IP set by the app); false for any other address. */
    @Synchronized
    fun moveTo(newAddress: String): Boolean {
        if (!InetAddress.getByName(newAddress).isLoopbackAddress || newAddress == Room.BROADCAST) return false
        val old = own
        own = bind(newAddress)
        old.close()
        address = newAddress
        return true
    }

    open fun stop() {
        running = false
        Room.devices.remove(this)
        own.close()
        broadcast.close()
        threads.forEach { it.join(2000) }
    }

    private fun bind(host: String): DatagramSocket {
        require(InetAddress.getByName(host).isLoopbackAddress) { "$host is not a loopback address" }
        return DatagramSocket(null).apply {
            reuseAddress = true
            soTimeout = 200
            bind(InetSocketAddress(host, this@LoopbackDevice.port))
        }
    }

    private fun loop(socket: () -> DatagramSocket) = Thread {
        val buf = ByteArray(64 * 1024)
        while (running) {
            val packet = DatagramPacket(buf, buf.size)
            try {
                socket().receive(packet)
            } catch (e: SocketTimeoutException) {
                continue
            } catch (e: IOException) {
                continue // closed: stopping, or moved to another address
            }
            if (System.currentTimeMillis() < silentUntil) continue
            try {
                synchronized(this) { onPacket(buf.copyOf(packet.length), packet.address.hostAddress, packet.port) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }.apply {
        name = "stand-in ${this@LoopbackDevice.javaClass.simpleName} $address:$port"
        isDaemon = true
        start()
    }
}

/** The stand-ins running in this process, as if in one room: IR sent by one is heard by the others. */
object Room {
    const val BROADCAST = "127.255.255.255"
    val devices = CopyOnWriteArrayList<LoopbackDevice>()

    /** Delivers on another thread, so no device's lock is taken while the sender holds its own. */
    fun emitIr(from: LoopbackDevice?, code: ByteArray) {
        Thread { devices.forEach { if (it !== from) synchronized(it) { it.heardIr(code) } } }.start()
    }
}
