/*
 * Runs a survey form fetched from the server as an interstitial ad. loadAd fetches the campaign,
 * builds its report, inflates the first question and tells the listener it loaded. showAd attaches
 * that view to the activity window and sends a received report. The form view then calls back
 * through FormListener: nextQuest records each answer and swaps in the next question, and
 * closeForm or formCompleted send the answer report and the closing events. The campaign, report,
 * current view and question index are shared by these calls, so loadAd must succeed before showAd
 * or any form callback runs.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.bellalio

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider
import br.com.bellalio.platypus.ads.mobioda.partner.bellalio.data.model.FormCampaign
import br.com.bellalio.platypus.ads.mobioda.partner.bellalio.data.model.FormCampaignDetail
import br.com.bellalio.platypus.ads.mobioda.partner.bellalio.data.model.FormCampaignQuestions
import br.com.bellalio.platypus.ads.mobioda.partner.bellalio.data.model.FormCampaignReport
import br.com.bellalio.platypus.ads.mobioda.partner.bellalio.data.repository.BellalioFormRepository
import br.com.bellalio.platypus.ads.mobioda.partner.bellalio.view.callback.FormListener
import br.com.bellalio.platypus.ads.mobioda.partner.bellalio.view.ui.FormLayoutView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Passes "BELLALIO" as the provider name and is its own FormListener, so the form view's callbacks
 * reach the overrides below.
 */
class BellalioFormProvider(val terminal: String, val API_KEY: String) : InterstitialAdsProvider(
    "BELLALIO"
),
    FormListener {

    private var context: Activity? = null
    private lateinit var view: View
    private lateinit var formLayout: FormLayoutView
    private lateinit var formCampaign: FormCampaign
    private lateinit var formCampaignReport: FormCampaignReport
    /**
     * Zero-based index of the question on screen; getTypeForm and nextQuestImpl both read it.
     */
    private var questAttemp = 0

    /**
     * Códigos dos eventos enviados ao listener.
     */
    private val EXECECUTION_COMPLETED = 4

    private val EXECECUTION_LEFT_APPLICATION = 5

    private val EXECECUTION_STARTED = 1

    private val EXECECUTION_TIMED_OUT = 2

    private val EXECECUTION_REWARDED = 6

    private val EXECECUTION_FAILED = 7

    private val EXECECUTION_LOADED = 8

    private var EXECECUTION_FINISHED = 0

    private val EXECECUTION_CLOSED = 3

    /**
     * Retorna o tipo de form da pergunta atual
     */
    private fun getTypeForm(detail: FormCampaignDetail): Int {
        // Skippable campaigns get codes shifted by 3: a "radio" question gives 1 when the survey
        // can't be skipped and 4 when it can, and an unknown type gives -1 either way.
        return if (!detail.canSkipSurvey) {
            when ((detail.questions[questAttemp] as FormCampaignQuestions).type) {
                "check" -> 0
                "radio" -> 1
                "input" -> 2
                else -> -1
            }
        } else {
            when ((detail.questions[questAttemp] as FormCampaignQuestions).type) {
                "check" -> 3
                "radio" -> 4
                "input" -> 5
                else -> -1
            }
        }
    }


    /**
     * Init form view.
     */
    private fun init() {
        // questAttemp is reset to 0, so getTypeForm reads the same first question that is inflated
        // here.
        questAttemp = 0
        // With one question the first page is also the last, so this flag goes in the same
        // argument slot that nextQuestImpl fills with isLastPage.
        val isOnlyOneQuest = formCampaign.data.questions.size == 1
        val type = getTypeForm(formCampaign.data)
        view = formLayout.inflateFormView(
            type, formCampaign.data.questions[0] as FormCampaignQuestions, false, null,
            isOnlyOneQuest
        )

    }


    /**
     * Passa para o proximo form ou finaliza as perguntas
     * @param questions
     */
    @SuppressLint("BinaryOperationInTimber")
    private fun nextQuestImpl(questions: FormCampaignQuestions?) {
        // Each answer is appended before advancing, so the report keeps the answers in question
        // order, including the last one; a null answer adds nothing.
        questions?.let { formCampaignReport.questions.add(it) }
        // With 3 questions the last index is 2, so an answer arriving at index 2 shows the success
        // view instead of advancing; view must be a FrameLayout here or the cast throws.
        if (questAttemp == (formCampaign.data.questions.size - 1)) {
            //Report end of questions
            formLayout.showSuccesView(view as FrameLayout)
        } else {
            questAttemp++
            val type = getTypeForm(formCampaign.data)
            // Example: with 3 questions, moving from index 1 to 2 makes this true.
            val isLastPage = (formCampaign.data.questions.size - 1) == questAttemp
            val nextSurvey = formCampaign.data.questions[questAttemp] as FormCampaignQuestions
            // The old view is passed in and the field takes the returned one, which later steps,
            // including the success view, use.
            view =
                formLayout.inflateFormView(type, nextSurvey, true, view, isLastPage)
        }
    }


    /**
     * Envia manualmente ao listener o evento correspondente.
     * @param event
     */
    private fun sendListenerEvent(event: Int) {
        // Codes are compared one by one; a code that matches none sends nothing.
        if (event == EXECECUTION_FINISHED) {
            Timber.e("send event listener EXECECUTION_FINISHED")
            interstitialAdslistener?.onAdsFinished()
        } else if (event == EXECECUTION_STARTED) {
            Timber.e("send event listener EXECECUTION_STARTED")
            interstitialAdslistener?.onAdsStart(true)
        } else if (event == EXECECUTION_TIMED_OUT) {
            Timber.e("send event listener EXECECUTION_TIMED_OUT")
            interstitialAdslistener?.onAdsTimedOut()
        } else if (event == EXECECUTION_CLOSED) {
            Timber.e("send event listener EXECECUTION_CLOSED")
            interstitialAdslistener?.onAdsClosed()
        } else if (event == EXECECUTION_COMPLETED) {
            Timber.e("send event listener EXECECUTION_COMPLETED")
            interstitialAdslistener?.onAdsCompleted()
        } else if (event == EXECECUTION_LEFT_APPLICATION) {
            Timber.e("send event listener EXECECUTION_LEFT_APPLICATION")
            interstitialAdslistener?.onAdsLeftApplication()
        } else if (event == EXECECUTION_REWARDED) {
            //Não Implementado
            Timber.e("send event listener EXECECUTION_REWARDED")
        } else if (event == EXECECUTION_FAILED) {
            Timber.e("send event listener EXECECUTION_FAILED")
            // A failed load reaches the listener as a "No fill" error, with this provider as the
            // source.
            val e = Throwable("No fill")
            interstitialAdslistener?.onAdsLoadingFailed(this@BellalioFormProvider, e, false)
        } else if (event == EXECECUTION_LOADED) {
            Timber.e("send event listener EXECECUTION_LOADED")
            interstitialAdslistener?.onAdsLoaded()
        }
    }


    /**
     * Report do status do form
     */
    private fun sendReport(event: String) {
        // Any string other than "SURVEY_RECEIVED" is recorded as "SURVEY_ANSWER"; the same report
        // object, with its collected answers, is sent each time through a new repository.
        if (event == "SURVEY_RECEIVED") {
            formCampaignReport.event = "SURVEY_RECEIVED"
        } else {
            formCampaignReport.event = "SURVEY_ANSWER"
        }
        val repository = BellalioFormRepository()
        repository.sendFormReport(formCampaignReport)
    }

    override fun closeForm() {
        Timber.e("Close form")
        // Sends the answers gathered so far, then only the closed event.
        sendReport("SURVEY_ANSWER")
        sendListenerEvent(EXECECUTION_CLOSED)
    }

    override fun createInterstitial(activity: Activity) {
        super.createInterstitial(activity)
        this.context = activity
    }

    override fun formCompleted() {
        sendReport("SURVEY_ANSWER")
        // After the report, completion sends completed, finished and closed in that order.
        sendListenerEvent(EXECECUTION_COMPLETED)
        this.sendListenerEvent(EXECECUTION_FINISHED)
        this.sendListenerEvent(EXECECUTION_CLOSED)

    }

    override fun loadAd() {
        // The layout exists before the request so init can inflate into it once the response
        // arrives.
        formLayout = FormLayoutView(activity, this)
        // The main dispatcher keeps init and the listener events on the main thread after the
        // awaited request.
        CoroutineScope(Dispatchers.Main).launch {

            try {
                val result =
                    BellalioFormRepository().getFormCampaign(API_KEY)
                val response = result.await()
                if (response.isSuccessful) {
                    // A null body throws here and is caught below as a failure.
                    formCampaign = response.body()!!
                    formCampaignReport = FormCampaignReport(terminal)
                    formCampaignReport.uuid = response.body()!!.uuid
                    // The server's wait time is replaced with 10 seconds, which showAd later
                    // passes to the countdown.
                    formCampaign.data.waitTimeSkipSurveyInSecs = 10
                    init()
                    this@BellalioFormProvider.sendListenerEvent(EXECECUTION_LOADED)
                } else {
                    // A 412 response ends loading with no loaded or failed event reaching the
                    // listener.
                    if (response.code() != 412) {
                        sendListenerEvent(EXECECUTION_FAILED)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                sendListenerEvent(EXECECUTION_FAILED)
            }
        }
    }

    /**
     * Passa para a proxima pergunta
     * @param questions
     */
    override fun nextQuest(questions: FormCampaignQuestions?) {
        nextQuestImpl(questions)
        Timber.e("Next quest form")
    }

    override fun showAd() {
        super.showAd()
        // Started is sent before the view is attached; if showAd is not called on the UI thread,
        // the received report below may also go out before the view appears.
        sendListenerEvent(EXECECUTION_STARTED)
        activity.runOnUiThread {
            // -1 for both sizes is MATCH_PARENT, so the form fills the window.
            activity.window.addContentView(view, ViewGroup.LayoutParams(-1, -1))
            formLayout.initManagerEvents(view)
            //Add countdown
            if (formCampaign.data.canSkipSurvey)
                // Only skippable campaigns, the ones getTypeForm codes 3 to 5, get the countdown.
                formLayout.initCountDownProgressBar(formCampaign.data.waitTimeSkipSurveyInSecs)
        }
        sendReport("SURVEY_RECEIVED")
    }


}
