/*
 * Turns a comma-separated segmentation spec of "key:value" pairs into a targeting map. Each spec
 * key selects where the data comes from (the device maker, the device model or the profile map)
 * and each spec value becomes the output key. conversionMap parses the spec,
 * getConvertedSegmentationMap fills a fresh map from it, and the app version code is always added
 * last. The companion holds no state between calls.
 */
package br.com.bellalio.platypus.ads.util

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

class SegmentationMapConverter {
    companion object {

        /**
         * Example: "a:b,c:d" gives {a=b, c=d}. Pieces without exactly one colon, such as "x" or
         * "x:y:z", are dropped. A null spec gives an empty map, and a repeated key keeps its last
         * value.
         */
        private val conversionMap: (segmentation: String?) -> MutableMap<String, String> =  { segmentation: String? ->

            val map = mutableMapOf<String, String>()

            (segmentation?.split(",") ?: emptyList()).forEach {
                val split = it.split(":")
                if (split.size == 2) {
                    map[split[0]] = split[1]
                }
            }

            map
        }

        private fun injectDeviceManufacturer(value: String, segment: MutableMap<String, String>) {
            segment[value] = Build.MANUFACTURER
        }

        private fun injectDeviceModel(value: String, segment: MutableMap<String, String>) {
            segment[value] = Build.MODEL
        }

        private fun injectVersionKey(context: Context, segment: MutableMap<String, String>) {
            segment["Versao_do_app"] =
                PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 1)).toString()
        }

        fun getConvertedSegmentationMap(
            segmentationMap: Map<String, String> = emptyMap(),
            segmentation: String?,
            context: Context
        ): MutableMap<String, String> {

            val segment = mutableMapOf<String, String>()
            val map = conversionMap(segmentation)

            // Example: with spec "gender:g,device_model:dm" and profile {gender=F}, the result is
            // {g=F, dm=Build.MODEL}. A profile value that is missing or equals "NI" becomes "N/A".
            map.forEach {
                val key = it.key
                val value = it.value
                val profile = segmentationMap[key]

                // Device keys come from the device itself, not from the profile
                if (key == "device_manufacturer")
                    injectDeviceManufacturer(value, segment)
                else if (key == "device_model")
                    injectDeviceModel(value, segment)
                else if (profile != null && profile != "NI") {
                    segment[value] = profile
                } else {
                    segment[value] = "N/A"
                }
            }

            // This runs after the loop, so it overwrites any spec-produced "Versao_do_app" key.
            injectVersionKey(context, segment)

            return segment
        }
    }
}
