/*
 * The single instance from get() shares one OkHttpClient among all downloads. Each download ends
 * in exactly one onDownloadFailed or onDownloadSuccess, after zero or more onDownloading calls.
 * cancelAll cancels every queued and running call of that client, and those calls then report
 * through onFailure or the streaming catch.
 */
package com.valvano.nvr.video

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

// Downloads recording files (config.txt, segments) from the NVR's HTTP server to a local path, on OkHttp's threads.
class DownloadUtil private constructor() {

    private val client = OkHttpClient()

    fun download(url: String, savePath: String, listener: OnDownloadListener) {
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onDownloadFailed(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response and its body on every path, including the early returns.
                response.use {
                    val body = response.body()
                    // A non-2xx reply reports its body text as the message, or the status code
                    // when there is no body. Nothing is written to disk in that case.
                    if (!response.isSuccessful || body == null) {
                        // the NVR's error body, e.g. {"status":406,"msg":"..."}
                        listener.onDownloadFailed(body?.string() ?: "HTTP ${response.code()}")
                        return
                    }
                    val file = File(savePath)
                    val total = body.contentLength()
                    var streamed = 0L
                    try {
                        // Missing parent folders are created, and an existing file at savePath is
                        // overwritten.
                        file.parentFile?.mkdirs()
                        body.byteStream().use { input ->
                            FileOutputStream(file).use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val len = input.read(buffer)
                                    if (len == -1) break
                                    output.write(buffer, 0, len)
                                    streamed += len
                                    // contentLength is -1 when the server sends no length, and
                                    // progress is then null. Example: 8192 of 20000 bytes gives
                                    // 819200 / 20000 = 40, shown as 40%.
                                    listener.onDownloading(if (total > 0) "${streamed * 100 / total}%" else null, streamed)
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // A read or write error, including a cancel during streaming, reports
                        // failure and skips onDownloadSuccess.
                        listener.onDownloadFailed(e.message)
                        return
                    }
                    listener.onDownloadSuccess(file)
                }
            }
        })
    }

    fun cancelAll() {
        client.dispatcher().cancelAll()
    }

    // The request this made is not in the tree, and its caller reads no result: nothing is asked.
    fun getRange(timeMill: Long, ip: String, rootPath: String) {
    }

    interface OnDownloadListener {
        fun onDownloadSuccess(file: File?)

        fun onDownloading(progress: String?, streamed: Long)

        fun onDownloadFailed(message: String?)
    }

    companion object {
        private val instance by lazy { DownloadUtil() }

        fun get(): DownloadUtil = instance
    }
}
