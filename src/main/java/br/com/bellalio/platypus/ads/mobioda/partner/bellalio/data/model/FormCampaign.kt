/*
 * Immutable data class describing a form campaign: its schedule, audience and ordering values,
 * with its survey content nested in data.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.bellalio.data.model

/**
 * Dates, hours and audienceVlr stay as raw strings, so callers do any parsing.
 */
data class FormCampaign(
        val id: Int,
        val uuid: String,
        val name: String,
        val active: Boolean,
        val startDate: String,
        val endDate: String,
        val startHour: String,
        val endHour: String,
        val audienceUuid: String,
        val audienceQty: Int,
        val total_to_deliver: Int,
        val audienceVlr: String,
        val priority: Int,
        val campaignTypeId: Int,
        val strategy: Int,
        val data: FormCampaignDetail
)
