/*
 * Survey answer report for one terminal; equals and hashCode use only terminal, because uuid,
 * event and questions sit outside the constructor.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.bellalio.data.model

import android.annotation.SuppressLint
import java.util.UUID

@SuppressLint("MissingPermission", "HardwareIds")
data class FormCampaignReport(
    val terminal: String
) {
    var uuid: String = UUID.randomUUID().toString()
    var event: String = "SURVEY_ANSWER"
    val questions = arrayListOf<FormCampaignQuestions>()
}
