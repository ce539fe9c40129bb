package com.valvano.phone.adapter

private const val ARG_PARAM1 = "param1"
