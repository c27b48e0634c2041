package br.com.bellalio.platypus.ads.domain.model

import br.com.bellalio.platypus.ads.domain.model.execution.AdsExecution

interface OnAdsExecutionCreatedListener {
    fun onAdsExecutionCreated(execution: AdsExecution?)
}
