package app.auth;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.campaign.CampaignFetcher;
import app.core.AdIdManager;
import app.event.payload.DeliveredEvent;
import app.wifi.connection.WifiConnectionInfo;

import br.com.bellalio.wifi.library.job.WisprAuthenticationJob;
import br.com.bellalio.wifi.renewal.AuthorizationStatus;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import androidx.lifecycle.MutableLiveData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Listens to authentication state events on the EventBus and publishes the resulting
 * {@link AuthorizationStatus} as LiveData.
 */
public final class AuthorizationViewModel extends androidx.lifecycle.AndroidViewModel {

    public final Application app;

    /** Connection carried by the last success event; passed on when authenticating with stored credentials. */
    public WifiConnectionInfo currentNetwork;

    /**
     * Stays null until observeAuthStatus first runs. Bus registration happens at that same moment,
     * so events never reach a null field.
     */
    public MutableLiveData<AuthorizationStatus> authStatus;

    /** Retries made so far; once it is above 3, the next failure sets FAILURE instead of retrying. */
    public int retryCount = 0;

    public final CampaignFetcher authenticator;

    public final String advertisingId;

    public AuthorizationViewModel(@NotNull Application app) {
        super(app);

        this.app = app;
        this.authenticator = new CampaignFetcher(app);

        AdIdManager adIdManager = AdIdManager.getInstance();
        this.advertisingId = adIdManager.getAdId();
    }

    @Override
    public void onCleared() {
        EventBus eventBus = EventBus.getDefault();
        // Stops bus delivery to this instance. The matching registration is made in
        // observeAuthStatus.
        eventBus.unregister(this);

        super.onCleared();
    }

    /**
     * Maps an authentication state event to the published authorization status.
     *
     * @param event event carrying the new state and, for some states, the connection
     */

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )

    public final void onHomeEventChanged(@NotNull DeliveredEvent event) {
        timber.log.Timber.d("Received event: %s", event.getState().name());

        if (event.getState() != null) {

            switch (event.getState()) {

                case CONNECTED_ON_KNOWN_WIFI_NETWORK:
                    this.currentNetwork = event.getConnection();

                    this.authStatus.setValue(AuthorizationStatus.SUCCESS);
                    break;
                case WISPR_AUTHENTICATION_FAILED:
                case WISPR_GENERIC_ERROR:

                    this.retryOrFail();
                    break;

                case CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION:
                    this.retryOrFail();
                    break;

                case AUTHENTICATING_ON_KNOWN_WIFI_NETWORK:

                    this.authStatus.setValue(AuthorizationStatus.IN_PROGRESS);
                    break;

                case WISPR_INCORRECT_USERNAME_OR_PASSWORD:
                    this.retryOrFail();
                    break;

                case WISPR_AUTHENTICATION_SUCCESS:
                    // This does not publish SUCCESS. It only records the connection and schedules
                    // the authentication job again.
                    this.currentNetwork = event.getConnection();

                    this.startWisprAuthentication();
                    break;

                case CHANGING_NETWORK_OR_DISCONNECTING:

                    // Publishes FAILURE at once, without using the retry budget or changing
                    // retryCount.
                    this.authStatus.setValue(AuthorizationStatus.FAILURE);
                    break;

                default:
                    timber.log.Timber.d("Ignored.");
            }

        } else {
            timber.log.Timber.d("Ignored.");
        }

    }

    public final void startWisprAuthentication() {
        WisprAuthenticationJob.Companion.scheduleAuthentication(true, true);
    }

    /**
     * Publishes RETRYING and starts authentication again, or publishes FAILURE once the retries are used up.
     */
    public final void retryOrFail() {

        // Counts 0 through 3 pass, so up to four retries are made. Nothing in this class resets
        // retryCount, so a later success does not restore the budget.
        if (this.retryCount <= 3) {

            this.authStatus.setValue(AuthorizationStatus.RETRYING);

            this.startWisprAuthentication();

            this.retryCount++;

        } else {

            this.authStatus.setValue(AuthorizationStatus.FAILURE);
        }
    }

    /**
     * Returns the LiveData with the authorization status. On the first call it is created and this
     * view model registers on the EventBus; every call starts the WISPr authentication.
     *
     * @return LiveData that broadcasts updates to the authorization process.
     */
    @NotNull
    public final LiveData<AuthorizationStatus> observeAuthStatus() {

        if (this.authStatus == null) {
            this.authStatus = new MutableLiveData<AuthorizationStatus>();
            EventBus eventBus = EventBus.getDefault();
            // Registration follows the field assignment, so the handler always finds authStatus
            // set.
            eventBus.register(this);
        }

        this.startWisprAuthentication();

        return this.authStatus;
    }

    public final void authenticateWithStoredCredentials() {

        String username = (new SharedPreferencesWrapper(this.app)).getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME);
        // currentNetwork is null until a CONNECTED_ON_KNOWN_WIFI_NETWORK or
        // WISPR_AUTHENTICATION_SUCCESS event arrives.
        this.authenticator.fetchCampaign(username, this.advertisingId, this.currentNetwork);
    }
}
