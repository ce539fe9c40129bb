/*
 * Plain mutable holder for a file's index range, begin and end times, size and paths.
 */
package com.valvano.nvr.video

class FileInfo {
    var index = 0;
    var beginTime: Long = 0;
    var endTime: Long = 0;
    var endIndex: Int = 0;
    var size: Long=0;
    var filePath: String = "";
    var absPath: String = "";
    var rootPath: String = "";
}
