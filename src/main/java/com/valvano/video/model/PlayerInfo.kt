package com.valvano.video.model

import android.util.Log

/**
 * 播放器信息
 * @param ip 类型为Player时，ip为发送端ip。为Tx时，为接收解码器ip，为Rx时，为接收解码器ip
 * @property groupPort int 组播时组播端口
 * @property gruopIp String 组播ip
 * @property index Int 推拉流时在服务器上的id，用于关闭流，传-2，关闭全部
 * @property type Int  = 2//0为player type  1为Tx端  2为Rx
 * @property name String 关闭流时需要传递的参数，进行区同
 * @property x Float x坐标
 * @property y Float y坐标
 * @property width Int 窗口宽度
 * @property height Int 窗口高度
 * @property front Boolean 是否一直顶层显示
 * @property windowWidth Int 输出分辨率宽度
 * @property windowHeight Int 输出分辨率高度
 * @property count Int 是否为任意矩阵,分多少份
 * @property playOrStop Int 推/拉
 * @property mac String mac地址
 */
data class PlayerInfo(
    val ip: String="",
    var gruopIp: String="",
    var groupPort: Int=5006,
    var index: Int=-1,
    val playOrStop: Int = 0,//0为推送，1为停止
    val type: Int = 2, //0为player type  1为Tx端  2为Rx
    var name: String = "RxPro 1",
    var x: Float = 0f,
    var y: Float = 0f,
    var width: Int = -1,
    var height: Int = -1,
    var front: Boolean = false, //是否一直顶层显示
    var windowWidth: Int = 1920,
    var windowHeight: Int = 1080,
    var count: Int = 0, //分多少份
    var mac: String = "",
    var playSound: Boolean = false,
    var position: Int = 0,
    var gruopId: Int = 0,
    var z: Int = 0,
    var version: Int = 0
)
{
    fun transePx(
        widthPixels: Int,
        heightPixels: Int,
    ): PlayerInfo {
        // Both axes scale by the width ratio alone. For example, windowWidth 1920 on 3840 px gives
        // 2, so x 100 becomes 200 and height 540 becomes 1080.
        val pixleRate = widthPixels.toFloat() / windowWidth
        var x1 = x * pixleRate
        var y1 = y * pixleRate
        var width = (this.width * pixleRate).toInt()
        var height = (this.height * pixleRate).toInt()

        // 任意矩阵：按 count×count 均分，最后一行/列占用剩余像素
        if(count!=0){
            val width2=widthPixels/count
            width=width2-1
            val height2=heightPixels/count
            height=height2-1
            x1=(index%count*width2).toFloat()
            y1=(index/count*height2).toFloat()
            // The last column takes the leftover pixels and has no 1 px gap. With 1920 px and
            // count 3, cells are 639 wide at x 0 and 640, and the last is at 1280 with width 640.
            if(index%count==count-1){
                x1=((count-1)*width2).toFloat()
                width=widthPixels-width2*(count-1)
            }
            if(index/count==count-1){
                y1=((count-1)*height2).toFloat()
                height=heightPixels-height2*(count-1)
            }
        }
        // The result has count 0, and playSound, position, gruopId, z and version are back at
        // their defaults.
        return PlayerInfo(ip,gruopIp,groupPort,index,playOrStop,type, name,x1,y1,width,height  ,front,
            windowWidth,windowHeight,0,mac)
    }
    fun transePx(
        widthPixels: Int,
        heightPixels: Int,
        oldWidth: Int,
        oldHeight: Int,
    ): PlayerInfo {
        Log.e("transePx", "widthPixels${widthPixels},heightPixels:${heightPixels},oldWidth:${oldWidth},oldHeight:${oldHeight}" )
        // An unchanged size returns this same instance, not a copy.
        if(widthPixels==oldWidth&&heightPixels==oldHeight)return this
        val scaleX = widthPixels.toFloat()/oldWidth
        val scaleY = heightPixels.toFloat()/oldHeight
        // Unlike the other overload, copy keeps every field, count included.
        val model = copy()
        if(x!=0f) model.x = x*scaleX
        if(y!=0f) model.y = y*scaleY
        model.width=(width*scaleX).toInt()
        model.height=(height*scaleY).toInt()
        return model
    }
    override fun toString(): String {
        return "index:${index},groupId:${gruopId},groupIp:${gruopIp},width:${width},height:${height}"
    }

}
