/*
 * Handles the result of a media file download. A file under 10 bytes is deleted. Otherwise
 * fileInfo gets the file's real length, onSucces runs, and the path is marked success in the
 * player's downLoadMap. On failure, a parsed RespModel goes to the player's listener and the path
 * is marked failed.
 */
package com.valvano.nvr.video

import com.valvano.nvr.model.RespModel

import java.io.File

class DownLoadListener(val filePath: String, private val fileInfo: FileInfo, val fileSize: Long,
                       val onSucces: () -> Unit, val player: VideoPlayer) : DownloadUtil.OnDownloadListener {
    override fun onDownloadSuccess(url3: File?) {
        val file = File(filePath)
        println("onDownloadSuccess ,file length:${file.length()} | ${fileInfo.size} | $fileSize")

        if (file.length() < 10) {
            file.delete()
        } else {
            // The measured length replaces the size in fileInfo, which can differ from fileSize.
            fileInfo.size = file.length()
            println("onDownloadSuccess $filePath,$url3")
            onSucces.invoke()
            player.downLoadMap[filePath] = "success"
        }
    }

    override fun onDownloading(progress: String?, streamed: Long) {
    }

    override fun onDownloadFailed(err: String?) {
        println("file onDownloadFailed:$err")
        try {
            val model = player.gson.fromJson(err, RespModel::class.java)
            player.listener?.invoke(model.status, model.msg)
        } catch (e: Exception) {

        }
        player.downLoadMap[filePath] = "failed"
    }

}
