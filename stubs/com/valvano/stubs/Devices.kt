package com.valvano.stubs

/**
 * Starts and stops the device stand-ins together: a TX (127.0.0.2), an RX (127.0.0.3), an RxPro (127.0.0.4) and
 * an NVR (127.0.0.5, HTTP on 8080), and on request more RXs for a video wall (127.0.0.6 on), for a test's setup or a
 * start command. The app finds them once
 * LkConfig.broadcastHost is [Room.BROADCAST]. main() runs them until the process ends.
 */
object Devices {
    class Handles(val tx: MatrixDevice, val rx: MatrixDevice, val rxPro: RxProDevice, val nvr: NvrDevice, val moreRx: List<MatrixDevice> = listOf()) {
        fun stop() = (listOf(tx, rx, rxPro, nvr) + moreRx).forEach { it.stop() }
    }

    private var running: Handles? = null

    /**
     * Brings the four stand-ins up, and [moreRx] more RXs (RX-2 ..., ids 2 ...); [managerName]/[managerPwd] (if given)
     * make the four belong to that account.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun startAll(managerName: String = "", managerPwd: String = "", moreRx: Int = 0): Handles {
        stopAll()
        val handles = Handles(
            MatrixDevice("127.0.0.2", true, "TX-1", 1, 0),
            MatrixDevice("127.0.0.3", false, "RX-1", 0, 1),
            RxProDevice("127.0.0.4", "RxPro-1"),
            NvrDevice("127.0.0.5", "NVR-1"),
            List(moreRx) { MatrixDevice("127.0.0.${6 + it}", false, "RX-${2 + it}", 0, 2 + it) },
        )
        if (managerName.isNotEmpty()) {
            handles.tx.setManager(managerName, managerPwd)
            handles.rx.setManager(managerName, managerPwd)
            listOf(handles.rxPro.info, handles.nvr.info).forEach {
                it.managerName = managerName
                it.managerPwd = managerPwd
                it.crc = handles.tx.info.crc
            }
        }
        running = handles
        return handles
    }

    @JvmStatic
    @Synchronized
    fun stopAll() {
        running?.stop()
        running = null
    }

    /** Runs the stand-ins on their own: java ... com.valvano.stubs.Devices [managerName managerPwd]. */
    @JvmStatic
    fun main(args: Array<String>) {
        val h = startAll(args.getOrElse(0) { "" }, args.getOrElse(1) { "" })
        Runtime.getRuntime().addShutdownHook(Thread { stopAll() })
        println("stand-ins up: TX ${h.tx.address}, RX ${h.rx.address}, RxPro ${h.rxPro.address}, NVR ${h.nvr.address} (HTTP :${NvrDevice.HTTP_PORT}); scans to ${Room.BROADCAST}")
        Thread.currentThread().join()
    }
}
