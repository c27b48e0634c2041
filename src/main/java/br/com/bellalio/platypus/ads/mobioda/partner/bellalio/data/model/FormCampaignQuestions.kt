package br.com.bellalio.platypus.ads.mobioda.partner.bellalio.data.model

/**
 * One question of a survey form; type is "check", "radio" or "input".
 */
data class FormCampaignQuestions(
        val type: String
)
