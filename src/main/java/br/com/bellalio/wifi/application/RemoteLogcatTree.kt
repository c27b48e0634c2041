/*
 * A Timber tree that writes each log call as one semicolon-separated line to remoteLog.txt in the
 * app's files directory, but only while WisprPrefs reports logcat capture as enabled. Its
 * companion lets an Activity share that file through a chooser, either as plain text or zipped
 * through a FileProvider URI. Appends go through one shared single-thread scope, so they run one
 * after another in launch order. The sharing functions read or zip the file on Dispatchers.IO.
 */
package br.com.bellalio.wifi.application

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import app.core.TextFileReader
import app.util.WisprPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jConstants
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

class RemoteLogcatTree(private val context: Context) : Timber.Tree() {

    companion object {
        /**
         * Because this lives in the companion, every RemoteLogcatTree instance shares this one
         * background thread, so appends from all instances are serialized and lines never
         * interleave.
         */
        private val ioScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
        private val mainScope = CoroutineScope(Dispatchers.Main)

        fun appendBlankLine(activity: Activity) {

            // It only appends when the log already exists. With no log file, nothing is created.
            // FileWriter's true flag keeps the existing content.
            if(activity.applicationContext.filesDir.let{ filesDir ->
                File("${filesDir}${File.separator}remoteLog.txt").exists()}) {

                val currentLog = File("${activity.applicationContext.filesDir}${File.separator}remoteLog.txt")

                java.io.PrintWriter(java.io.FileWriter(currentLog, true)).use { out ->
                    out.println("")
                }
            }

        }



        fun sendLogToEmail(activity: Activity){
            // If reading fails, txt keeps its initial value and the chooser still opens.
            var txt = ""
            mainScope.launch {

                // withContext suspends this main-thread coroutine until the read finishes, so the
                // intent below is built with the loaded text back on the main thread.
                withContext(Dispatchers.IO){
                    try {
                        val currentLog = File("${activity.applicationContext.filesDir}${File.separator}remoteLog.txt")
                        txt = TextFileReader.readFile(currentLog)
                    }catch (e: Exception){
                        Timber.e(e)
                    }
                }

                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, txt)

                }.also { intent ->
                    activity.startActivity(Intent.createChooser(intent, "Enviar report"))
                }

            }



        }

        fun sendZipLogToEmail(activity: Activity){
            mainScope.launch {

                withContext(Dispatchers.IO) {
                    try {
                        val currentLog = File("${activity.applicationContext.filesDir}${File.separator}remoteLog.txt")
                        // The zip is written as test.zip in filesDir and then shared.
                        // FileProvider.getUriForFile throws if the authority or path isn't
                        // configured for a provider, and that failure ends in the toast below.
                        Intent(Intent.ACTION_SEND).also { intent ->
                            val zipName = "test"
                            val targetPath = currentLog.absolutePath
                            val destinationFilePath = "${activity.applicationContext.filesDir.path}${File.separator}$zipName.zip"
                            val password = ""
                            zipLogFile(
                                targetPath = targetPath,
                                destinationFilePath = destinationFilePath,
                                password = password
                            )
                            val path = File(activity.applicationContext.filesDir, "$zipName.zip")

                            intent.type = "application/zip"
                            with(Intent.EXTRA_STREAM) {

                                val authority = "br.com.bellalio.oiwifi.fileprovider"
                                intent.putExtra(this, FileProvider.getUriForFile(activity, authority, path))
                            }

                            activity.startActivity(Intent.createChooser(intent, "Enviar report"))
                        }
                    }catch (e: Exception){
                        Timber.e(e)
                        // Toasts need a Looper thread; this block runs on the IO dispatcher
                        activity.runOnUiThread {
                            Toast.makeText(activity, "Não foi possível enviar o arquivo", Toast.LENGTH_LONG).show()
                        }
                    }
                }

            }

        }

        /**
         * A regular file becomes a single entry and a directory is added with its contents. A path
         * that is neither adds nothing. Encryption settings apply only when a password is given.
         */
        fun zipLogFile(
            targetPath: String,
            destinationFilePath: String,
            password: String) {
            try {

                val parameters = ZipParameters()
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE) // set compression method to deflate compression
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL) // set compression level to normal compression

                if (password.isNotEmpty()) {
                    parameters.setEncryptFiles(true);
                    parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES) // set encryption method to AES Zip Encryption
                    parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256) // set AES key strength to 256-bit
                    parameters.setPassword(password) // set password for file
                }

                val zipFile = ZipFile(destinationFilePath)

                val fileOrFolderToAdd = File(targetPath)

                if (fileOrFolderToAdd.isFile) {
                    zipFile.addFile(fileOrFolderToAdd, parameters)
                } else if (fileOrFolderToAdd.isDirectory) {
                    zipFile.addFolder(fileOrFolderToAdd, parameters)
                }

            } catch (e: Exception) {
                // Failures are printed and passed on to the caller.
                e.printStackTrace()
                throw e
            }
        }
    }

    /**
     * The preference is checked on every call, so turning capture off stops writes at once without
     * removing the tree.
     */
    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        if(!WisprPrefs.isLogcatCaptureEnabled(context)) return
        // VERBOSE and unknown priorities both leave the priority field empty.
        val priorityStr = when(priority){
            Log.VERBOSE -> ""
            Log.ERROR -> "ERROR"
            Log.ASSERT -> "ASSERT"
            Log.DEBUG -> "DEBUG"
            Log.WARN -> "WARN"
            Log.INFO -> "INFO"
            else -> ""
        }
        // The formatter uses the default locale and time zone.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        val date = Date()
        val dateStr = simpleDateFormat.format(date)

        //CSV
        var csvStr = "$dateStr;$priorityStr;"
        csvStr += "${tag ?: ""};"
        csvStr += "$message;"
        csvStr += throwable?.message ?: ""
        csvStr += "\n"


        saveLogToFile(csvStr)
    }

    /**
     * The lock covers only launching the coroutine; the write itself runs later on a single
     * background thread, one at a time, in the order the writes were launched.
     */
    @Synchronized
    fun saveLogToFile(log: String) {

        // launch returns right away, so the lock is released before the write runs.
        ioScope.launch {

            val phonelogs = File(context.filesDir, "remoteLog.txt")

            if (phonelogs.exists()) {
                try {

                    val msg = "$log"
                    // appendText writes the line as given; the newline is already part of log.
                    phonelogs.appendText(msg)

                } catch (ex: Exception) {
                    // Android's Log is used here because Timber would route the error back into
                    // this tree.
                    Log.d("RemoteLogcatTree", ex.message ?: "")
                }
            } else {
                try {

                    // Each printWriter() reopens the file from the start. After both blocks, the
                    // file holds only the log line, followed by an extra line break from println.
                    val writer = phonelogs.printWriter()
                    writer.use { out ->
                        out.println("")
                    }
                    phonelogs.printWriter().use { out ->
                        out.println(log)
                    }


                } catch (ex: Exception) {
                    Log.d("RemoteLogcatTree", ex.message ?: "")
                }
            }

        }
    }
}
