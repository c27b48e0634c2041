/*
 * Receives a dialed or ringing phone number or a profile name through intent extras and decides,
 * from the stored company phone data and the call state, whether to intercept the call. A phone
 * number is resolved through the profile manager and passed to onPhoneFound, which either only
 * logs an analytics event (silent mode) or builds a Bundle and hands it to doIntercept.
 * doIntercept turns on the speaker unless the call is to be hung up, then posts a delayed handler
 * message whose handling, in callReceiverHandleMessage and tryEndCall, may end the call and then
 * starts either a JSON-described intent or OutgoingCallActivity. A profile name instead shows the
 * profile screen after a configurable delay and ends the call. The activity finishes itself early,
 * so later steps run through the application object and handlers rather than this screen.
 */
package org.fenberex.dialmyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.AppAwareActivity;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.ContextWrapperEx;
import org.fenberex.dialmyapp.app.GAManager;
import org.fenberex.dialmyapp.company.CompanyPhone;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.company.WellknownManager;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.fenberex.dialmyapp.services.ActivityStarted;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.LibraryResourcesIdentifierUtil;
import org.fenberex.dialmyapp.util.NetworkManager;
import org.fenberex.dialmyapp.util.ZipCacheManager;

public class LoadProfileActivity extends AppAwareActivity {
	/**
	 * Preference keys that override the matching default timings and retry limit below.
	 */
	public static final String KEY_MAX_TRIES_LPA = "DMA_KEY_MAX_TRIES_LPA";
	public static final String KEY_SEND_MESSAGE_DELAYED_LAG = "DMA_KEY_SEND_MESSAGE_DELAYED_LAG_LPA";
	public static final String KEY_SHOW_PROFILE_DELAY_LPA = "DMA_KEY_SHOW_PROFILE_DELAY_LPA";
	public static final String KEY_SPEAKER_ON_DELAYED_LAG = "DMA_KEY_SPEAKER_ON_DELAYED_LAG_LPA";
	public static final String KEY_SEND_FINAL_MESSAGE_DELAYED_LAG_LPA = "DMA_KEY_SEND_FINAL_MESSAGE_DELAYED_LAG_LPA";

	/**
	 * Message codes for callReceiverHandleMessage: WHAT_ANALIZE polls the call state and
	 * WHAT_DELAY (1) ends the call if needed and opens the target screen.
	 */
	public static final int WHAT_ANALIZE = 0;
	public static final int WHAT_DELAY = WHAT_ANALIZE+1;
	public static final String TRIES_COUNT = "TriesCount";
	/**
	 * With the 50 ms lag, 30 tries allow about 31 polls, roughly 1.5 s, before giving up.
	 */
	public static final int MAX_TRIES = 30;
	public static final int SEND_MESSAGE_DELAYED_LAG = 50;
	public static final int SHOW_PROFILE_DELAY = 0*1000;
	public static final int SPEAKER_ON_DELAYED_LAG = 50;
	public static final int SEND_FINAL_MESSAGE_DELAYED_LAG = 0*1000;

	/**
	 * Set from the call-state listener thread and read in the WHAT_ANALIZE polling loop, hence
	 * volatile.
	 */
	public volatile boolean offhookHappend = false;

	public CallStateListener listener = null;

	public TelephonyManager telephonyManager;

	/**
	 * Registers the call-state listener once, reads the "phoneNumber", "profile" and "state"
	 * extras, and starts the number lookup or profile load; both may run if both extras are
	 * present.
	 */
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
        i("LoadProfileActivity.onCreate");
		EventBus.getDefault().post( new ActivityStarted() );

		if ( listener == null ){
			listener = new CallStateListener();
            TelephonyManager me = (TelephonyManager)getSystemService( TELEPHONY_SERVICE );
			me.listen( listener, PhoneStateListener.LISTEN_CALL_STATE );
		}

		final String finalPhoneNumber = getIntent().getStringExtra( "phoneNumber" );
		final String profileName = getIntent().getStringExtra( "profile" );


		i("phoneNumber="+finalPhoneNumber);
		// -1 when the extra is missing; getWorkingUrl then falls back to the outgoing URL and
		// shouldProcessThisState rejects it.
		callState = getIntent().getIntExtra( "state", -1 );
		if ( finalPhoneNumber != null ){
			profileManager.getPhone(finalPhoneNumber, new ITypedCallback<CompanyPhone>() {
				@Override
				public void onSucceed(final CompanyPhone result) {
					if ( result != null )
						application.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								i( "result received, will process" );
								onPhoneFound(application, networkManager.ifCallInterceptionIsEnabled(), finalPhoneNumber, result, LoadProfileActivity.this.getIntent());
							}
						});
					// The screen is closed whether or not a phone was found; processing goes on
					// through the application's UI thread.
					closeScreen();
				}
			});
			// Backup close after 700 ms in case the lookup callback is slow or never arrives.
			application.runOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					closeScreen();
				}
			}, 700, TimeUnit.MILLISECONDS );
		}
		if ( profileName != null ){
			i("Profile="+profileName);
			profileManager.getProfile(profileName, true, new ITypedCallback<CompanyProfile>() {
				@Override
				public void onSucceed(final CompanyProfile companyProfile) {
					i("Profile="+companyProfile+" loaded, showing acitity");
					if (application.getConfiguration().shouldPlayFirstSoundDuringInterception()) {
						getFirstSoundPlayer(application).play(application, Settings.System.DEFAULT_NOTIFICATION_URI, false, AudioManager.STREAM_NOTIFICATION);
					}
					// Default delay is 0 ms, so the profile is shown on the next UI-thread pass
					// unless the preference says otherwise.
					int showProfileDelay = application.getPreferences().getInt( KEY_SHOW_PROFILE_DELAY_LPA, SHOW_PROFILE_DELAY );
					application.runOnUiThreadDelayed(new Runnable() {
						@Override
						public void run() {
							ViewProfileActivity.showProfile( companyProfile, profileManager, false );
							phoneManager.endCall();
						}
					}, showProfileDelay, TimeUnit.MILLISECONDS);
					closeScreen();
				}
			});
		}
	}

	/**
	 * A phone-level "outgoing-intent" wins over the profile-level one; null when neither is set.
	 */
	private JSONObject getIntent(final CompanyPhone phone) throws JSONException {
		JSONObject intent = phone.getJSON().optJSONObject("outgoing-intent");
		if (intent==null){
			intent = phone.companyProfile.getJSON().optJSONObject("outgoing-intent");
		}
		return intent;
	}

	private boolean isZipAvailable(String workingUrl){
		String url = "http://"+workingUrl.substring("zip://".length());

		final String indexZipPage = url.substring( 0, url.indexOf( ".zip/" )+4 );
		return zipCacheManager.getIfCached( indexZipPage )!=null;
	}

	/**
	 * Decides what to do with a found phone: filter by call state, drop show-after-finish calls
	 * that lasted too long, log silent-mode calls, otherwise intercept via a JSON intent or a
	 * working URL.
	 */
	private void onPhoneFound(ContextWrapperEx context, boolean ifCallInterceptionEnabled, String finalPhoneNumber, CompanyPhone phone, Intent phoneIntent) {
		if (phone != null) {
			if (shouldProcessThisState(phone, callState)) {
				if (phone.isShowAfterFinish() && callState == TelephonyManager.CALL_STATE_OFFHOOK) {
					long maxTimeShowProfileAfterFinish = phone.getMaxTimeShowProfileAfterFinish();
					// A non-positive per-phone limit falls back to the preference, default 15000;
					// e.g. limit 0, duration 20000 gives 20000 > 15000 and returns without
					// intercepting.
					if ( maxTimeShowProfileAfterFinish <= 0 ) {
						maxTimeShowProfileAfterFinish = application.getPreferences().getLong("DMA_MAX_TIME_SHOW_PROFILE_AFTER_FINISH", 15000L);
					}

					long duration = phoneIntent.getLongExtra("duration", 0);
					if (duration > maxTimeShowProfileAfterFinish) return;
				}

				if (phone.isSilentMode() && callState == TelephonyManager.CALL_STATE_OFFHOOK){
					long duration = phoneIntent.getLongExtra("duration", 0);
					long roundPeriodMs = phone.getSilentModeDurationRoundPeriod();
					// A zero period skips rounding, which also avoids dividing by zero. Example:
					// duration 10000, period 2 gives 10000/2=5000, /1000=5, +1=6, *2=12.
					if (roundPeriodMs !=0 ) {
						duration = (duration / roundPeriodMs / 1000 + 1) * roundPeriodMs;
					}
					String companyName = phone.companyProfile.getName();
					GAManager.sendEventStatic(application, companyName, "called "+finalPhoneNumber, ""+duration, "", "");
				}

				// Silent-mode phones are only counted in analytics above and never intercepted.
				if (!phone.isSilentMode()) {
					JSONObject intent = null;
					try {
						intent = getIntent(phone);
					} catch (JSONException e) {
					}
					if (intent != null) {
						i("Intent: " + intent);
						Bundle bundle = new Bundle();
						bundle.putBoolean("hangup_call", phone.isHangup());
						bundle.putString( "intent", intent.toString() );
						doIntercept(application, bundle, phone);
					} else {
						String workingUrl = getWorkingUrl( phone );
						if ( !TextUtils.isEmpty( workingUrl ) ) {
							i( "WorkingUrl: " + workingUrl );
							boolean shouldIntercept = true;
							// Only non-well-known zip URLs need the zip already cached; other URLs
							// are always intercepted.
							if ( workingUrl.startsWith( "zip://" ) && workingUrl.indexOf( ".zip/" ) != -1 && !WellknownManager.isWellknownZipUrl(workingUrl) ) {
								shouldIntercept = isZipAvailable(workingUrl);
							}
							if (shouldIntercept){
								Bundle bundle = new Bundle();
								bundle.putString( "contact_point", finalPhoneNumber );
								bundle.putBoolean("hangup_call", phone.isHangup());
								bundle.putString( "url", workingUrl );
								// Despite the key name this carries the profile name, read back by
								// OutgoingCallActivity as its profile id.
								bundle.putString( "profile json", phone.companyProfile.getName() );
								doIntercept(application, bundle, phone);
							}else {
								i( "Skipping call interception as the zip with the profile view is not available on the device yet - "+workingUrl );
							}
						}
					}
				}
			}
		} else {
			i( "Phone not found: " + finalPhoneNumber );
		}
	}

	public NetworkManager networkManager;
	public ZipCacheManager zipCacheManager;
	public PhoneManager phoneManager;
	public CompanyProfileManager profileManager;
	public int callState;
	/**
	 * Show-after-finish phones are handled only when the reported state is OFFHOOK; other phones
	 * only on RINGING or IDLE.
	 */
	public static boolean shouldProcessThisState(CompanyPhone phone, int state) {
		if ( phone.isShowAfterFinish() && ( state == TelephonyManager.CALL_STATE_OFFHOOK ) ) {
			return true;
		}

		if ( !phone.isShowAfterFinish() && ( ( state == TelephonyManager.CALL_STATE_RINGING ) || ( state == TelephonyManager.CALL_STATE_IDLE) ) ) {
			return true;
		}

		return false;
	}

	/**
	 * Posts finish() to the UI thread so it can be called from profile-manager callbacks on other
	 * threads.
	 */
	private void closeScreen() {
		runOnUiThread( new Runnable() {
			public void run() {
				finish();
			}
		} );
	}

	/**
	 * Only records that the line went off-hook; the flag ends the WHAT_ANALIZE polling early.
	 */
	public class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				offhookHappend = true;
			}
		}
	}

	/**
	 * Speaker setup must come first because it starts its own polling loop independently of the
	 * message sent below.
	 */
	private void doIntercept(ContextWrapperEx context, Bundle bundle, CompanyPhone phone) {
		checkBeforeSendingHandlerMessage(phone, application);
		Handler handler = new Handler( ) {
			@Override
			public void handleMessage( Message msg ) {
				callReceiverHandleMessage(msg, this);
			}
		};
		Message msg = handler.obtainMessage( WHAT_DELAY, 0, 0, application );
		msg.setData( bundle );

		// In test builds the WHAT_DELAY message is also handled synchronously before the delayed
		// send.
		if (BaseApplication.IS_TEST) {
			msg = handler.obtainMessage( WHAT_DELAY, 0, 0, application );
			msg.setData( bundle );
			handler.handleMessage( msg );
		}

		int sendMessageDelaydLag = application.getPreferences().getInt( KEY_SEND_MESSAGE_DELAYED_LAG, SEND_MESSAGE_DELAYED_LAG );
		handler.sendMessageDelayed( msg, sendMessageDelaydLag );

		if (application.getConfiguration().shouldPlayFirstSoundDuringInterception()){
			getFirstSoundPlayer(application).play( application, Settings.System.DEFAULT_NOTIFICATION_URI, false, AudioManager.STREAM_NOTIFICATION );
		}
	}

	private static AsyncPlayer firstSoundPlayer;

	/**
	 * Creates one AsyncPlayer per process under the class lock, tagged with the app name string,
	 * and shares it with OutgoingCallActivity.
	 */
	public static AsyncPlayer getFirstSoundPlayer(Context application) {
		synchronized (LoadProfileActivity.class) {
			if (firstSoundPlayer == null) {
				firstSoundPlayer = new AsyncPlayer(application.getString(LibraryResourcesIdentifierUtil.getStringIdentifier(application, "dialmyapp_name")));
			}
			return firstSoundPlayer;
		}
	}

	/**
	 * msg.obj carries the Context used for the follow-up messages and for starting the next
	 * activity.
	 */
	public void callReceiverHandleMessage(Message msg, Handler handler) {
		Context context = (Context)msg.obj;

		switch ( msg.what ) {
			case WHAT_ANALIZE: {
				TelephonyManager tm = telephonyManager;
				int state = tm.getCallState();
				// While the line stays idle the message re-posts itself every lag, counting tries
				// in its Bundle; any other state goes straight to WHAT_DELAY.
				boolean sendTriesRequest = state == TelephonyManager.CALL_STATE_IDLE;
				i("Idle: "+sendTriesRequest);
				if ( sendTriesRequest ) {
					Message queryMessage = handler.obtainMessage( WHAT_ANALIZE, 0, 0, context );
					int sendMessageDelayedLaq = application.getPreferences().getInt( KEY_SEND_MESSAGE_DELAYED_LAG, SEND_MESSAGE_DELAYED_LAG );
					int tries = 0;

					if ( msg.getData() != null ) {
						tries = msg.getData().getInt( TRIES_COUNT );
						tries++;
						int maxTriesLPA = application.getPreferences().getInt( KEY_MAX_TRIES_LPA, MAX_TRIES );
						// The first poll reads a missing count as 0 and stores 1; with max 30 the
						// 31st idle poll ends the loop, as does an off-hook event seen by the
						// listener.
						boolean isEnd = tries > maxTriesLPA || this.offhookHappend;
						if ( isEnd ) {
							Message finalMessage = handler.obtainMessage( WHAT_DELAY, 0, 0, context );

							finalMessage.setData( msg.getData() );
							handler.sendMessageDelayed( finalMessage, sendMessageDelayedLaq );
							break;
						} else {
							// The count is written back into the same Bundle, which is then
							// attached to the next poll message.
							msg.getData().putInt( TRIES_COUNT, tries );
						}
					}
					queryMessage.setData( msg.getData() );

					handler.sendMessageDelayed( queryMessage, sendMessageDelayedLaq );
				} else {
					Message queryMessage = handler.obtainMessage(WHAT_DELAY, 0, 0, context);

					queryMessage.setData(msg.getData());

					// A non-idle line moves on to the final step after its own lag, default 0 ms.
					handler.sendMessageDelayed( queryMessage, application.getPreferences().getInt( KEY_SEND_FINAL_MESSAGE_DELAYED_LAG_LPA, SEND_FINAL_MESSAGE_DELAYED_LAG) );
				}

				break;
			}
			case WHAT_DELAY: {
				tryEndCall(msg);
			}
			break;
		}
	}

	/**
	 * Hang-up calls skip the speaker so the loop does not fight the call ending.
	 */
	public void checkBeforeSendingHandlerMessage(CompanyPhone phone, Context context) {
		boolean hangUpCall = phone.isHangup();

		//Do not setup speaker if we are about to hangup the call
		if ( !hangUpCall ) {
			speakerOn(context);
		}
	}

	/**
	 * Checks every lag interval (default 50 ms) until the audio mode is MODE_IN_CALL, then turns
	 * on the speaker. It keeps re-posting while the mode differs, until the line has stayed idle
	 * for more than the max tries count.
	 */
	private void speakerOn(final Context context) {
		int speakerOnDelayedLag = application.getPreferences().getInt( KEY_SPEAKER_ON_DELAYED_LAG, SPEAKER_ON_DELAYED_LAG );

		final Handler handler = new Handler() {
			@Override
			public void handleMessage( Message msg ) {
				callReceiverHandleMessage(msg, this);
			}
		};
		handler.postDelayed( new Runnable() {
			// Counts consecutive idle polls; any non-idle state resets it to 0, so only a line
			// that stays idle stops the loop.
			private int idleTries = 0;
			@Override
            		public void run() {
					Context myContext = context;
				AudioManager audioManager = ContextWrapperEx.getAudioManager( myContext );
				if ( audioManager.getMode() == AudioManager.MODE_IN_CALL ) {
					audioManager.setSpeakerphoneOn( true );
                		}
				else {
					TelephonyManager tm = (TelephonyManager) myContext.getSystemService( TELEPHONY_SERVICE );
					idleTries = tm.getCallState() == TelephonyManager.CALL_STATE_IDLE ? idleTries + 1 : 0;
					// Stops re-posting once more than the max tries (default 30) idle polls in a
					// row have been seen.
					if ( idleTries <= application.getPreferences().getInt( KEY_MAX_TRIES_LPA, MAX_TRIES ) )
						handler.postDelayed(this, speakerOnDelayedLag);
				}
            		}
        	}, speakerOnDelayedLag );
	}

	public String getPhoneNumber(Intent intent){
		return intent.getStringExtra( Intent.EXTRA_PHONE_NUMBER );
	}

	/**
	 * Maps the call state to a URL: RINGING to incoming, OFFHOOK to after-finish, IDLE and
	 * anything else (including the missing-state -1) to outgoing.
	 */
	public String getWorkingUrl(CompanyPhone phone) {
		String url;
		switch (callState) {
			case TelephonyManager.CALL_STATE_RINGING:
				url = phone.getIncomingUrl();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				url = phone.getOutgoingAfterFinishUrl();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				url = phone.getOutgoingUrl();
				break;
			default:
				url = phone.getOutgoingUrl();
		}
		return url;
	}

	/**
	 * Numbers starting with "**" are always hung up, whatever the hangup flag says; the next
	 * screen is started in every case.
	 */
	private void tryEndCall(Message msg) {
		Bundle bundle = msg.getData();

		String phoneNumber = bundle.getString("contact_point");
		boolean hangupCall = bundle.getBoolean("hangup_call");
		if ( ( phoneNumber != null && phoneNumber.startsWith( "**" ) ) || hangupCall ) {
			application.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					phoneManager.endCall();
				}
			} );
		}
		startActivity( msg.getData(), (Context)msg.obj );
	}

	/**
	 * A Bundle with an "intent" key came from the JSON path and is started by the application;
	 * otherwise the URL fields are forwarded as OutgoingCallActivity extras.
	 */
	public void startActivity(Bundle bundle, Context context){
        String intentStr = bundle.getString("intent");
        if (intentStr!=null){
            JSONObject jsonObject = null;
            try{
                jsonObject = new JSONObject(intentStr);
            }catch (JSONException e) {
            }
            application.startActivity(jsonObject);
        }else {
            Intent intent = new Intent( context, OutgoingCallActivity.class );
            intent.putExtra( "contact_point", bundle.getString( "contact_point" ) );
            intent.putExtra( "hangup_call", bundle.getBoolean( "hangup_call" ) );
            intent.putExtra( "url", bundle.getString( "url" ) );
            intent.putExtra( "profile json", bundle.getString( "profile json" ) );
            // NEW_TASK is needed because the context here is normally the application, not an
            // activity.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
            context.startActivity( intent );
        }
	}

	@Override
	public void onDestroy() {
        // Unregisters the listener registered in onCreate so the telephony service stops calling
        // into a destroyed activity.
        if ( listener != null ){
            TelephonyManager me = (TelephonyManager)getSystemService( TELEPHONY_SERVICE );
            me.listen( listener, PhoneStateListener.LISTEN_NONE );
        }
        super.onDestroy();
    }
}
