/*
 * Mutable record of an integer type, tagged with a group's uid and name.
 */
package com.valvano.matrix.db

class RxMode {
    var type:Int=0
    var groupUid: Int = 0
    var groupName:String=""
}
