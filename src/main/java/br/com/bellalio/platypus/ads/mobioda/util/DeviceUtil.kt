package br.com.bellalio.platypus.ads.mobioda.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

object DeviceUtil {

    /**
     * The ad networks' test device id: the upper-case MD5 of the Android id.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceTestId(context: Context?): String {
        val androidId = context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: ""
        return MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
            .joinToString("") { "%02X".format(it) }
    }
}
