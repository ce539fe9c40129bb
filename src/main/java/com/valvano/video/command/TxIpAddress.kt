package com.valvano.video.command

/**
 * Stream group of each TX group id (0..255): the full-rate one (port 5006) and the preview one (port 5005).
 * Preview groups are told apart by ".36."/".37." (DataReceiver, PlayControll); the rest of the scheme is this app's.
 */
val ipArr: List<String> = List(256) { "239.255.35.$it" }

val previewIpArr: List<String> = List(256) { "239.255.36.$it" }

private val deviceModes: List<String> = List(8) { if (it == 0) "DEFAULT" else "MODE $it" }

/**
 * Names of the device work modes 0..7 (DeviceInfo.mode).
 */
fun getDeviceModes(): List<String> = deviceModes
