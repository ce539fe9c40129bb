package com.valvano.video.model

/**
 * data stays null until set, and success starts at -1, which counts as failure.
 */
class UartDataModel {
    var data: ByteArray? = null
    var type:Int = 0 // 0为收到的，1为发送的
    var baudrate =  9600 //获得 波特率
    var success = -1 //0 成功的，失败为 其它
}
