/*
 * Turns the stored advertising configuration into ad provider objects and hands them either to an
 * interstitial execution or to a banner view's controller. The two public entry points first await
 * the user profile as a segmentation key map, then getConfiguredProviders loads the config
 * entries, keeps the enabled ones for the wanted channels, orders them by position and passes each
 * one's detail list to getProviderList. getProviderList picks a builder by partner code, fills it
 * from the detail's properties map after getAvailableParameters has checked that map, and drops
 * any detail whose building throws. When the configuration yields nothing, the fixed providers
 * from createInAppAds or createRewardVideoAds are used instead. The class keeps no mutable state,
 * and each call builds new lists.
 */
package br.com.bellalio.platypus.ads.domain.model.execution

import android.app.Notification
import android.content.Context

import br.com.bellalio.platypus.ads.domain.exception.RequiredParameterNotFoundException
import br.com.bellalio.platypus.ads.domain.model.Parameter
import br.com.bellalio.platypus.ads.domain.model.Provider
import br.com.bellalio.platypus.ads.mobioda.api.AdsProvider
import br.com.bellalio.platypus.ads.mobioda.api.BannerAdsProvider
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider
import br.com.bellalio.platypus.ads.mobioda.partner.admob.AdMobBannerProvider
import br.com.bellalio.platypus.ads.mobioda.partner.admob.AdMobInterstitialProvider
import br.com.bellalio.platypus.ads.mobioda.partner.dfp.DfpBannerProvider
import br.com.bellalio.platypus.ads.mobioda.partner.dfp.DfpInterstitialBannerProvider
import br.com.bellalio.platypus.ads.mobioda.partner.dfp.DfpInterstitialProvider
import br.com.bellalio.platypus.ads.mobioda.partner.dfp.DfpRewardVideoProvider
import br.com.bellalio.platypus.ads.mobioda.partner.fan.FanBannerAdsProvider
import br.com.bellalio.platypus.ads.mobioda.partner.fan.FanInterstitialProvider
import br.com.bellalio.platypus.ads.mobioda.partner.fan.FanRewardedProvider
import br.com.bellalio.platypus.ads.mobioda.widget.controller.MobiodaController
import br.com.bellalio.platypus.ads.util.CachedFusedLocationUtilKt.fetchLocation
import br.com.bellalio.platypus.ads.util.CachedFusedLocationUtilKt.getLastLocation
import br.com.bellalio.platypus.ads.util.SegmentationMapConverter
import br.com.bellalio.platypus.ads.widget.PlatypusView
import br.com.bellalio.platypus.data.model.remote.AdvertisingEntryDetail
import br.com.bellalio.platypus.data.repository.AdsConfigRepository
import br.com.bellalio.platypus.data.repository.UserRepository
import br.com.bellalio.platypus.log.Logger

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * The config repository supplies the advertising entries, the user repository supplies the profile
 * used as the segmentation key map, and the logger records why a detail was skipped.
 */
class AdsExecutionFactory(
    val adsConfigRepository: AdsConfigRepository,
    val userRepository: UserRepository,
    val log: Logger
) {

    /**
     * Method to create ads inside the app.
     */
    internal fun createInAppAds(
        context: Context,
        segmentationKeyMap: Map<String, String>
    ): List<BannerAdsProvider> {
        // Fallback banner used by loadAds when the configuration produces no banner providers: one
        // DFP banner with a fixed ad unit, size and color.
        val builder = DfpBannerProvider.Builder()
        builder.withAdUnitId("/00000000/ExampleApp/InApp_placeholder")
        // Enum valueOf resolves the constant by its exact name and throws IllegalArgumentException
        // for any other string.
        builder.withBannerSize(BannerAdsProvider.BannerSize.valueOf("BANNER"))
        builder.withColor("#FF0000")
        val adRequest = PublisherAdRequest.Builder()
        // The location is attached only when getLastLocation returns a value, so the request may
        // go out without one.
        adRequest.apply { getLastLocation(context)?.let { setLocation(it) } }
        // The segmentation key is passed as "" here, while the config-built DFP providers pass
        // their partner's segmentationKey; each converted pair becomes a custom targeting key and
        // value.
        SegmentationMapConverter.getConvertedSegmentationMap(
            segmentationKeyMap,
            "", context
        ).forEach {
            adRequest.addCustomTargeting(it.key, it.value)
        }
        // Always a one-element list, which matches how callers swap it in through ifEmpty.
        return listOf(builder.withAdRequest(adRequest.build()).build())
    }

    /**
     * Method to create rewarded video ads.
     */
    private fun createRewardVideoAds(
        context: Context,
        segmentationKeyMap: Map<String, String>
    ): List<InterstitialAdsProvider> {
        // Fallback rewarded video used by createAdsExecution when the configuration yields no
        // video providers, built with a fixed ad unit.
        val builder = DfpRewardVideoProvider.Builder()
        builder.withAdUnitId("/00000000/ExampleApp/Rewarded_placeholder")
        val adRequest = PublisherAdRequest.Builder()
        // Same optional location and segmentation targeting as the in-app banner.
        adRequest.apply { getLastLocation(context)?.let { setLocation(it) } }
        SegmentationMapConverter.getConvertedSegmentationMap(segmentationKeyMap, "", context)
            .forEach {
                adRequest.addCustomTargeting(it.key, it.value)
            }
        return listOf(builder.withAdRequest(adRequest.build()).build())
    }

    /**
     * Get list of parameters according to the values sent.
     *
     * @param providerParameters The provider whose parameters are filtered
     * @param paramsMap Map of the values sent
     */
    private fun getAvailableParameters(
        providerParameters: Provider,
        paramsMap: Map<String, String>
    ): List<Parameter> {
        // Walks the provider's declared parameters in their own order and keeps those whose name
        // is a key in paramsMap. For a provider declaring a required A and an optional B, the map
        // {A} gives [A], {A, B} gives [A, B], and {B} throws because A is missing. The throw ends
        // the whole detail; getProviderList catches it, logs it and skips that detail.
        return providerParameters.parameters.mapNotNull {
            Timber.e(it.name)
            // Only the presence of the key is checked, never its value, so an empty value still
            // counts as sent.
            if (paramsMap.containsKey(it.name).not() && it.required) throw RequiredParameterNotFoundException()
            if (paramsMap.containsKey(it.name)) it else null
        }
    }

    /**
     * Create the ad providers list.
     *
     * @param context context
     * @param availability format of the ad
     * @param screenName screen name to check.
     * @param entries list of entries.
     * @param segmentationKeyMap map of segmentation keys.
     * @param clazz class of the provider list.
     *
     */
    private fun <T : AdsProvider> getProviderList(
        context: Context,
        availability: String,
        screenName: String,
        entries: List<AdvertisingEntryDetail>,
        segmentationKeyMap: Map<String, String>,
        clazz: Class<T>
    ): List<T> {
        // Collects only details that built without an exception and are enabled, in position
        // order.
        val providerList = mutableListOf<T>()

        // sortedBy is stable, so details with equal positions keep their order from the config.
        val sorted = entries.sortedBy {
            it.position
        }

        // Only the banner channels and VIDEO produce providers; any other availability string
        // returns an empty list.
        when (availability) {
            "BANNER", "BANNERAPP" -> {
                // Banner details are matched against the screen, so with no screen name there is
                // nothing to match and the result is empty.
                if (screenName.isEmpty()) return emptyList()
                sorted.forEach { entry ->
                    val paramsMap = entry.propertiesMap

                    // Each detail is built inside its own try, so a bad detail only removes itself
                    // and the loop goes on with the next one.
                    val providerObject: BannerAdsProvider? = try {
                        // The partner code is compared with the Provider constant names; a null or
                        // unknown code gives null, and that detail is skipped.
                        when (entry.partner?.code) {
                            Provider.FAN.name -> {
                                // For FAN the required-parameter check runs before the screen
                                // check, so a missing required key is reported first.
                                val availableParams =
                                    getAvailableParameters(Provider.FAN, paramsMap)
                                FanBannerAdsProvider.Builder().apply {
                                    // The SCREEN_NAME property must contain the requested screen
                                    // as a substring: "home,details" matches "home" and also
                                    // "det". When the key is absent, the !! throws a
                                    // NullPointerException, which the catch below logs before
                                    // skipping the detail.
                                    if (paramsMap[Parameter.SCREEN_NAME.name]!!.contains(
                                            screenName
                                        ).not()
                                    ) {
                                        throw RequiredParameterNotFoundException()
                                    }
                                    // Each sent parameter is mapped to its builder setter;
                                    // SCREEN_NAME was already used by the check above, and any
                                    // other parameter only logs a warning.
                                    availableParams.forEach { paramName ->
                                        when (paramName) {
                                            Parameter.SCREEN_ID ->
                                                withPlacementId(paramsMap[paramName.name]!!)
                                            Parameter.COLOR ->
                                                withColor(paramsMap[paramName.name]!!)
                                            Parameter.SCREEN_NAME -> {
                                                /* do nothing */
                                            }
                                            // The size string must be an exact BannerSize constant
                                            // name, otherwise IllegalArgumentException drops this
                                            // detail.
                                            Parameter.BANNER_SIZE -> withBannerSize(BannerAdsProvider.BannerSize.valueOf(
                                                paramsMap[paramName.name]!!
                                            )
                                            )
                                            else -> log.w(
                                                "FanProvider",
                                                "Parameter $paramName not treated."
                                            )
                                        }
                                    }
                                }.build()
                            }
                            // A DFP banner also gets a PublisherAdRequest that carries the
                            // optional location and segmentation targeting keyed by this partner's
                            // segmentationKey.
                            Provider.DFP.name -> {
                                val availableParams =
                                    getAvailableParameters(Provider.DFP, paramsMap)
                                // For DFP the screen check runs after the parameter check, the
                                // same order as for FAN.
                                DfpBannerProvider.Builder().apply {
                                    if (paramsMap[Parameter.SCREEN_NAME.name]!!.contains(
                                            screenName
                                        ).not()
                                    ) {
                                        throw RequiredParameterNotFoundException()
                                    }
                                    availableParams.forEach { paramName ->
                                        when (paramName) {
                                            Parameter.API_KEY -> withAdUnitId(paramsMap[paramName.name]!!)
                                            Parameter.COLOR -> withColor(paramsMap[paramName.name]!!)
                                            Parameter.SCREEN_NAME -> {
                                                /* do nothing */
                                            }
                                            Parameter.BANNER_SIZE -> withBannerSize(
                                                BannerAdsProvider.BannerSize.valueOf(
                                                    paramsMap[paramName.name]!!
                                                )
                                            )
                                            else -> log.w(
                                                "AdMobProvider",
                                                "Parameter $paramName not treated."
                                            )
                                        }
                                    }
                                    val request = PublisherAdRequest.Builder().apply {
                                        getLastLocation(context)?.let { setLocation(it) }
                                        // map is used only to call addCustomTargeting for each
                                        // pair; the list it returns is discarded.
                                        SegmentationMapConverter.getConvertedSegmentationMap(
                                            segmentationKeyMap,
                                            entry.partner?.segmentationKey, context
                                        ).map { (k, v) ->
                                            addCustomTargeting(k, v)
                                        }
                                    }.build()

                                    withAdRequest(request)
                                }.build()
                            }
                            // For AdMob the screen check runs before getAvailableParameters, so
                            // here a screen mismatch is reported before a missing required key.
                            Provider.ADMOB.name -> {
                                AdMobBannerProvider.Builder().apply {
                                    if (paramsMap[Parameter.SCREEN_NAME.name]!!.contains(
                                            screenName
                                        ).not()
                                    ) {
                                        throw RequiredParameterNotFoundException()
                                    }
                                    getAvailableParameters(Provider.ADMOB, paramsMap).forEach {
                                        when (it) {
                                            Parameter.API_KEY -> withAdUnitId(paramsMap[it.name]!!)
                                            Parameter.COLOR -> withColor(paramsMap[it.name]!!)
                                            Parameter.SCREEN_NAME -> {
                                                /* do nothing */
                                            }
                                            Parameter.BANNER_SIZE -> withBannerSize(
                                                BannerAdsProvider.BannerSize.valueOf(
                                                    paramsMap[it.name]!!
                                                )
                                            )
                                            else -> log.w(
                                                "AdMobProvider",
                                                "Parameter $it not treated."
                                            )
                                        }
                                    }
                                    // The AdMob request carries only the optional location, with
                                    // no segmentation targeting.
                                    val request = AdRequest.Builder().apply {
                                        getLastLocation(context)?.let { setLocation(it) }
                                    }.build()
                                    withAdRequest(request)
                                }.build()
                            }
                            else -> null
                        }
                    } catch (e: Exception) {
                        // Every exception is logged under the class tag, and the detail then
                        // yields null instead of stopping the remaining details.
                        when (e) {
                            is RequiredParameterNotFoundException ->
                                log.e("AdsExecutionFactory", e.message ?: "Unknown error")
                            is IllegalArgumentException ->
                                log.e("AdsExecutionFactory", e.message ?: "Unknown error")
                            is java.lang.NumberFormatException ->
                                log.e("AdsExecutionFactory", "Invalid value for number.")
                            else -> log.e(
                                "AdsExecutionFactory",
                                e.message ?: "Unknown error"
                            )
                        }
                        null
                    }
                    Timber.e(providerObject.toString())
                    // A detail is added only when it built and enabled is exactly true; null
                    // counts as disabled. The cast narrows the provider to the type the caller
                    // asked for.
                    if (providerObject != null && entry.enabled == true) providerList.add(
                        clazz.cast(
                            providerObject
                        )!!
                    )
                }
            }
            "VIDEO" -> {
                // Video details have no screen check, so screenName does not affect this branch.
                sorted.forEach { entry ->
                    val paramsMap = entry.propertiesMap

                    val providerObject: InterstitialAdsProvider? = try {
                        when (entry.partner?.code) {
                            Provider.FAN.name -> {
                                val availableParams =
                                    getAvailableParameters(Provider.FAN, paramsMap)
                                // The mere presence of the REWARDED_VIDEO key switches FAN to the
                                // rewarded provider; its value is never read.
                                if (!paramsMap.containsKey(Parameter.REWARDED_VIDEO.name)) {
                                    FanInterstitialProvider.Builder().apply {
                                        availableParams.forEach {
                                            when (it) {
                                                Parameter.SCREEN_ID -> {
                                                    // SCREEN_ID appears in availableParams only when its
                                                    // key is in the map, so the elvis throw only guards
                                                    // the lookup.
                                                    val name = paramsMap[it.name]
                                                        ?: throw IllegalStateException("")
                                                    withPlacementId(name).also {
                                                        Timber.e(
                                                            "Building facebook ad with placement_id: %s",
                                                            name
                                                        )
                                                    }
                                                }
                                                Parameter.SCREEN_NAME -> {
                                                    /* do nothing */
                                                }
                                                else -> log.w(
                                                    "FanProvider",
                                                    "Parameter $it not treated."
                                                )
                                            }
                                        }
                                    }.build()
                                } else {
                                    // "" marks that no placement was found. If no SCREEN_ID is
                                    // among the sent parameters, name stays "" and this detail
                                    // yields null instead of a provider.
                                    var name = ""
                                    availableParams.forEach {
                                        when (it) {
                                            Parameter.SCREEN_ID ->
                                                name = paramsMap[it.name]
                                                    ?: throw IllegalStateException("")
                                            else -> log.w("FanProvider", "Parameter $it not treated.")
                                        }
                                    }

                                    if (name != "") FanRewardedProvider(name) else null
                                }
                            }
                            Provider.DFP.name -> {
                                val availableParams =
                                    getAvailableParameters(Provider.DFP, paramsMap)
                                // One request is built before choosing the DFP variant and is
                                // shared by all three, so every variant gets the same location and
                                // targeting.
                                val request = PublisherAdRequest.Builder().apply {
                                    getLastLocation(context)?.let { setLocation(it) }
                                    SegmentationMapConverter.getConvertedSegmentationMap(
                                        segmentationKeyMap,
                                        entry.partner?.segmentationKey, context
                                    ).map { (k, v) ->
                                        addCustomTargeting(k, v)
                                    }
                                }.build()
                                // Key presence decides the variant, and BIG_ADS wins over
                                // REWARDED_VIDEO: with both keys the result is the interstitial
                                // banner, with only REWARDED_VIDEO the reward video, and with
                                // neither the plain interstitial.
                                when {
                                    paramsMap.containsKey(Parameter.BIG_ADS.name) -> {
                                        DfpInterstitialBannerProvider.Builder().apply {
                                            availableParams.forEach {
                                                when (it) {
                                                    // The marker keys that chose the variant are skipped
                                                    // silently so they don't log a warning.
                                                    Parameter.BIG_ADS -> {
                                                        /* do nothing */
                                                    }
                                                    Parameter.REWARDED_VIDEO -> {
                                                        /* do nothing*/
                                                    }
                                                    Parameter.API_KEY -> withAdUnitId(paramsMap[it.name]!!)
                                                    // Only this variant skips SCREEN_NAME silently; in
                                                    // the other two DFP variants a sent SCREEN_NAME
                                                    // falls to the warning branch.
                                                    Parameter.SCREEN_NAME -> {
                                                        /* do nothing */
                                                    }
                                                    else -> log.w(
                                                        "DfpInterstitialBannerProvider",
                                                        "Parameter $it not treated."
                                                    )
                                                }
                                            }
                                        }.withAdRequest(request).build()
                                    }
                                    // Reached only when BIG_ADS is absent.
                                    paramsMap.containsKey(Parameter.REWARDED_VIDEO.name) -> {
                                        DfpRewardVideoProvider.Builder().apply {
                                            availableParams.forEach {
                                                when (it) {
                                                    Parameter.REWARDED_VIDEO -> {
                                                        /* do nothing */
                                                    }
                                                    Parameter.BIG_ADS -> {
                                                        /* do nothing */
                                                    }
                                                    Parameter.API_KEY -> withAdUnitId(paramsMap[it.name]!!)
                                                    else -> log.w(
                                                        "DfpRewardedVideoProvider",
                                                        "Parameter $it not treated."
                                                    )
                                                }
                                            }
                                        }.withAdRequest(request).build()
                                    }
                                    else -> {
                                        DfpInterstitialProvider.Builder().apply {
                                            availableParams.forEach {
                                                when (it) {
                                                    Parameter.REWARDED_VIDEO -> {
                                                        /* do nothing */
                                                    }
                                                    Parameter.BIG_ADS -> {
                                                        /* do nothing */
                                                    }
                                                    Parameter.API_KEY -> withAdUnitId(paramsMap[it.name]!!)
                                                    else -> log.w(
                                                        "DfpInterstitialProvider",
                                                        "Parameter $it not treated."
                                                    )
                                                }
                                            }
                                        }.withAdRequest(request).build()
                                    }
                                }
                            }
                            // AdMob interstitials have no screen check and, like AdMob banners,
                            // send only the optional location.
                            Provider.ADMOB.name -> {
                                AdMobInterstitialProvider.Builder().apply {
                                    getAvailableParameters(Provider.ADMOB, paramsMap).forEach {
                                        when (it) {
                                            // API_KEY is listed only when its key exists, so the
                                            // "" fallback does not come into play for listed
                                            // parameters.
                                            Parameter.API_KEY -> withAdUnitId(
                                                paramsMap[it.name] ?: ""
                                            )
                                            Parameter.SCREEN_NAME -> {
                                                /* do nothing */
                                            }
                                            else -> log.w(
                                                "AdMobProvider",
                                                "Parameter $it not treated."
                                            )
                                        }
                                    }
                                    val request = AdRequest.Builder().apply {
                                        getLastLocation(context)?.let { setLocation(it) }
                                    }.build()
                                    withAdRequest(request)
                                }.build()
                            }
                            else -> null
                        }
                    } catch (e: Exception) {
                        // Unlike the banner branch, only the required-parameter and
                        // IllegalArgumentException cases are logged here; any other exception
                        // drops the detail silently.
                        when (e) {
                            is RequiredParameterNotFoundException ->
                                log.e("AdsExecutionFactory", e.message ?: "Unknown error")
                            is IllegalArgumentException ->
                                log.e("AdsExecutionFactory", e.message ?: "Unknown error")
                            is java.lang.NumberFormatException ->
                                log.e("AdsExecutionFactory", "Invalid value for number.")
                            else -> null
                        }
                        null
                    }
                    // Same rule as for banners: the provider must have been built and enabled must
                    // be exactly true.
                    if (providerObject != null && entry.enabled == true) {
                        providerList.add(clazz.cast(providerObject)!!)
                    }
                }
            }
        }

        // Debug output listing the count and the concrete class of each built provider.
        Timber.e("Provider List size: ${providerList.size}")
        providerList.forEach {
            Timber.e(it.javaClass.simpleName)
        }

        return providerList
    }

    /**
     * Providers of the stored ads config: enabled entries of the given channels (and event, when
     * given), in position order, each entry's details built by getProviderList.
     */
    private suspend fun <T : AdsProvider> getConfiguredProviders(
        context: Context,
        channels: List<String>,
        event: String?,
        screenName: String,
        segmentationKeyMap: Map<String, String>,
        clazz: Class<T>
    ): List<T> {
        // A null config becomes an empty list, which makes both public callers fall back to their
        // fixed providers.
        val entries = adsConfigRepository.getAdsConfig().await() ?: return emptyList()
        // A null event matches any event; otherwise the entry's event must equal it exactly.
        // Entries are ordered by their own position before their details are sorted again inside
        // getProviderList, so with a BANNER entry at position 2 and a BANNERAPP entry at position
        // 1, the BANNERAPP providers come first. The channel cannot be null after the
        // channel-in-channels filter, which makes the !! hold.
        return entries.filter { it.enabled == true && it.channel in channels && (event == null || it.event == event) }
            .sortedBy { it.position }
            .flatMap { getProviderList(context, it.channel!!, screenName, it.detailList ?: emptyList(), segmentationKeyMap, clazz) }
    }

    /**
     * Suspends until the profile and the config are loaded, so it must be called from a coroutine.
     * adType is used as the event filter, and the screen name is "" because the VIDEO branch
     * ignores it.
     */
    suspend fun createAdsExecution(
        context: Context,
        notification: Notification,
        adType: String
    ): AdsExecution {
        val segmentationKeyMap = userRepository.getUserProfile().await()

        // Called before any provider is built, since building reads getLastLocation.
        fetchLocation(context)

        // ifEmpty swaps in the fixed rewarded video only when no configured video provider was
        // built, for example when there is no config, no matching event, or every detail failed.
        val adsList = getConfiguredProviders(context, listOf("VIDEO"), adType, "", segmentationKeyMap, InterstitialAdsProvider::class.java)
            .ifEmpty { createRewardVideoAds(context,segmentationKeyMap) }
        // The execution receives the providers in configuration order.
        return InterstitialAdsExecution(context, notification, adsList)
    }

    /**
     * Returns right away; profile loading, config reading and building run on the Default
     * dispatcher in a new scope, and the view gets its controller later.
     */
    fun loadAds(view: PlatypusView, screenName: String) {
        CoroutineScope(Dispatchers.Default).launch {
            val builder = MobiodaController.Builder()
            val segmentationKeyMap = userRepository.getUserProfile().await()
            // Both banner channels are read with no event filter, and the screen name limits
            // banner details through the SCREEN_NAME substring check.
            val adsList = getConfiguredProviders(view.context, listOf("BANNER", "BANNERAPP"), null, screenName, segmentationKeyMap, BannerAdsProvider::class.java)
                .ifEmpty { createInAppAds(view.context, segmentationKeyMap) }
            Timber.e(adsList.size.toString())
            // Providers are added to the controller builder in the same order as the list.
            adsList.forEach {
                builder.addAdsProvider(it)
            }
            // The controller is assigned on the Main dispatcher because it is set on a view.
            withContext(Dispatchers.Main) {
                view.controller = builder.build()
            }
        }
    }
}
