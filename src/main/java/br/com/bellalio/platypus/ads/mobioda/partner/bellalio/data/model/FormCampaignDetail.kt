/*
 * Survey content of a campaign; only the two skip settings are var and can change after
 * construction.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.bellalio.data.model

data class FormCampaignDetail(
        val id: Int,
        val campaignId: Int,
        var canSkipSurvey: Boolean,
        var waitTimeSkipSurveyInSecs: Int,
        val isOiPartner: Boolean,
        val questions: List<FormCampaignQuestions>

)
