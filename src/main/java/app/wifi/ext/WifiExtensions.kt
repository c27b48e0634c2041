@file:JvmName("WifiExtensions")

package app.wifi.ext

import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.os.Bundle
import app.util.BundleUtil

// Kotlin call forms of the Java helpers SsidExtensionsKt and BundleUtil.

fun ScanResult.getCleanedSsid(): String? = SsidExtensionsKt.getCleanedSsid(this)

fun WifiInfo.getCleanedSsid(): String? = SsidExtensionsKt.getCleanedSsid(this)

fun Bundle.putSsid(ssid: String?) = BundleUtil.putSsid(this, ssid)

fun Bundle.putBssid(bssid: String?) = BundleUtil.putBssid(this, bssid)

fun Bundle.putPayload(payload: String?) = BundleUtil.putPayload(this, payload)
