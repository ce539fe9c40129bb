/*
 * Handles the result of a configuration download for a VideoPlayer. A result file under 10 bytes
 * is deleted. Otherwise it is parsed into the config shared by the player and its videoReader2,
 * and then onSucces runs.
 */
package com.valvano.nvr.video

import com.valvano.nvr.model.RespModel

import java.io.File

class DownConfigListener(
        val filePath: String,
        val player: VideoPlayer,
        val onSucces: () -> Unit,
        val fileName: String
) : DownloadUtil.OnDownloadListener {
    override fun onDownloadSuccess(url3: File?) {
        val file = File(filePath)
        if (file.length() < 10) {
            file.delete()
        } else {
            println("onDownloadSuccess $filePath---$url3")
            player.config = player.readConfigFile(file).toMutableList()
            player.videoReader2.config = player.config
            onSucces.invoke()
        }
    }

    override fun onDownloading(progress: String?, streamed: Long) {
    }

    override fun onDownloadFailed(err: String?) {
        try {
            // A failure text that parses as a RespModel goes to the player's listener. Parse
            // errors are ignored, and fileName is still marked failed.
            val model = player.gson.fromJson(err, RespModel::class.java)
            player.listener?.invoke(model.status, model.msg)
        } catch (e: Exception) {

        }

        println("config onDownloadFailed:$err")
        player.downLoadMap[fileName] = "failed"
    }
}
