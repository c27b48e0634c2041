package br.com.bellalio.platypus.ads.domain.model

/**
 * Property keys of an ads config entry; a required one must be present for the entry to be used.
 */
enum class Parameter(val required: Boolean) {
    SCREEN_NAME(false),
    SCREEN_ID(true),
    COLOR(false),
    BANNER_SIZE(false),
    API_KEY(true),
    REWARDED_VIDEO(false),
    BIG_ADS(false)
}
