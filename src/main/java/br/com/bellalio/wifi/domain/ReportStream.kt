package br.com.bellalio.wifi.domain

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Tagged data entry whose string form is its JSON representation
 */
data class ReportStream(

        @SerializedName("tag")
        val tag: String,

        @SerializedName("data")
        val data: String
): Serializable {
        /**
         * Serializes with the keys tag and data, so "a" and "b" give {"tag":"a","data":"b"}.
         */
        override fun toString(): String {
                return Gson().toJson(this)
        }
}
