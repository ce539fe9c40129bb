/*
 * Holds a request as an integer type code plus an untyped payload.
 */
package com.valvano.video.model

/**
 * msg is mutable and typed Any, so readers must cast it.
 */
data class ReqModel(val type:Int,var msg:Any)
