package com.valvano

private const val ARG_PARAM1 = "type"
