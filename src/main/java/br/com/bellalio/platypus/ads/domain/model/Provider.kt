package br.com.bellalio.platypus.ads.domain.model

/**
 * Ad partners of the ads config (the partner code) and the parameters each one reads.
 */
enum class Provider(val parameters: List<Parameter>) {
    FAN(listOf(Parameter.SCREEN_NAME, Parameter.SCREEN_ID, Parameter.COLOR, Parameter.BANNER_SIZE, Parameter.REWARDED_VIDEO)),
    DFP(listOf(Parameter.API_KEY, Parameter.SCREEN_NAME, Parameter.COLOR, Parameter.BANNER_SIZE, Parameter.BIG_ADS, Parameter.REWARDED_VIDEO)),
    ADMOB(listOf(Parameter.API_KEY, Parameter.SCREEN_NAME, Parameter.COLOR, Parameter.BANNER_SIZE))
}
