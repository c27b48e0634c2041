package br.com.bellalio.wifi.debug.cascade

import android.app.Activity
import java.io.File

fun readCascadeList(activity: Activity): List<String> =
    arrayListOf<String>().also { parseRemoteLog(getRemoteLogFile(activity), it) }

private fun getRemoteLogFile(activity: Activity) =
    File(activity.applicationContext.filesDir, "remoteLog.txt")

fun parseRemoteLog(logFile: File, cascadeList: ArrayList<String>) {
    if (!logFile.exists()) return
    logFile.forEachLine {
        if (it.contains("[TESTE UPDATE]")) {
            // On matching lines, keeps the text after the first ']'. A missing log file leaves
            // the list empty.
            cascadeList.add(it.substringAfter("]", ""))
        }
    }
}
