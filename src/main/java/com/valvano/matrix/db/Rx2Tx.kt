/*
 * Mutable record linking an rx MAC and id to a tx MAC and id within a group.
 */
package com.valvano.matrix.db

class Rx2Tx {
    var uid: Int = 0
    var groupUid: Int = 0
    var rxMac= byteArrayOf(0)
    var txMac= byteArrayOf(0)
    var txId:Int=0
    var  rxId:Int=0
    var  groupName:String=""
}
