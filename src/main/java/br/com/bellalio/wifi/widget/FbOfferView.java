/*
 * Shows a single tappable offer row whose text and click action depend on the session state, or
 * hides the row. init and refresh both make sure a SessionManager and a share config are loaded,
 * map them to one of five int states in computeViewState, and apply that state in setViewState.
 * Each visible state rebinds the row's click to one method of the host's OnFbOfferClickedListener.
 */
package br.com.bellalio.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;

import mubi.logging.LogHelper;
import app.core.ConfigWrapper;
import app.core.SessionManager;

public class FbOfferView extends LinearLayout {

    /**
     * Host callbacks, one per visible state; a tap calls the one bound by the state last applied.
     */
    public interface OnFbOfferClickedListener
    {
        void onShareClicked();
        void onConnectClicked();
        void onDisassociateClicked();
        void onAssociateClicked();
    }

    /**
     * fbManager and shareConfig are filled lazily by ensureManager and ensureConfig, and refresh
     * reuses them.
     */
    public SessionManager fbManager;
    public ConfigFbShareScreen shareConfig;
    public OnFbOfferClickedListener clickListener;
    public View inflatedView;
    public ViewGroup buttonContainer;
    public TextView messageView;
    public TextView titleView;

    public FbOfferView(Context context) {
        super(context);
        init(context);
    }

    public FbOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FbOfferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * These view states are chosen by computeViewState and switched on in setViewState;
     * computeViewState never returns disassociate, so only a direct setViewState(3) shows that
     * row.
     */
    private static final int hidden = 0;
    private static final int waitServer = 1;
    private static final int login = 2;
    private static final int disassociate = 3;
    private static final int share = 4;

    public final int computeViewState(SessionManager manager, ConfigFbShareScreen config)
    {
        // Until the manager is ready the row asks to connect. After that, an active session shows
        // share only if the config exists and is enabled, a logged-in user with no active session
        // gets the associate row, and any other case hides the row; for example ready, inactive
        // and not logged in gives hidden.
        if(manager.isReady())
        {
            if(manager.isSessionActive())
            {
                if(config != null && config.enabled)
                    return share;
                else
                    return hidden;
            }
            else if(manager.isLoggedIn())
            {
                return login;
            }
            else
                return hidden;
        }
        else
            return waitServer;
    }

    public void init(Context context)
    {
        ensureManager(context);
        ensureConfig(context);
        // The state is computed before inflating but applied only after the views below are found,
        // because setViewState writes to them.
        int state = computeViewState(fbManager,shareConfig);

        // Inflating with this as the parent attaches the layout and returns this view, so the
        // lookups below search the new children.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.view_fb_offer,this);

        buttonContainer = inflatedView.findViewById(R.id.fb_offer_root);

        messageView = inflatedView.findViewById(R.id.fb_offer_message);
        titleView = inflatedView.findViewById(R.id.fb_offer_title);
        setViewState(state);
    }

    public final void ensureManager(Context context)
    {
        if(fbManager == null)
        {
            // Asks for the shared instance with the application context rather than the view's
            // context.
            fbManager = SessionManager.getInstance(context.getApplicationContext());
        }
    }

    public final void ensureConfig(Context context)
    {
        if(shareConfig == null)
        {
            // Looks up the settings under the FB_OFFER key; a null result leaves the field null,
            // so the next call asks again, and computeViewState treats it as disabled.
            shareConfig = ConfigWrapper.getInstance().getFbShareConfig("FB_OFFER");
        }
    }

    /**
     * Call after the session changes to work out the state again and redraw the row; the click
     * listener is kept.
     */
    public void refresh(Context context)
    {
        ensureManager(context);
        ensureConfig(context);
        int state = computeViewState(fbManager,shareConfig);
        setViewState(state);
    }

    public void setOnFbOfferClickedListener(OnFbOfferClickedListener clickListener)
    {
        // The listener is read only when the row is tapped, so it can be set before or after a
        // state is applied.
        this.clickListener = clickListener;
    }

    public void setViewState(int state)
    {
        // Every visible case replaces the row's click listener, so a tap follows the state most
        // recently applied.
        switch (state)
        {
            case hidden:
                buttonContainer.setVisibility(GONE);
                break;
            case waitServer:
                buttonContainer.setVisibility(VISIBLE);
                messageView.setText(R.string.drawermenu_fb_connect_text);
                titleView.setText(R.string.drawermenu_fb_connect_button);

                buttonContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickListener != null)
                        {
                            clickListener.onConnectClicked();
                        }
                        else
                        {
                            // Without a listener a tap only logs an error.
                            LogHelper.error("FbOfferView"," Missing FbOfferClickedListener. Please set the adsEventListener.");
                        }
                    }
                });
                break;
            case login:
                buttonContainer.setVisibility(VISIBLE);
                messageView.setText(R.string.drawermenu_fb_associate_text);
                titleView.setText(R.string.drawermenu_fb_associate_button);

                buttonContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickListener != null)
                        {
                            clickListener.onAssociateClicked();
                        }
                        else
                        {
                            LogHelper.error("FbOfferView"," Missing FbOfferClickedListener. Please set the adsEventListener.");
                        }
                    }
                });
                break;
            case disassociate:
                buttonContainer.setVisibility(VISIBLE);
                messageView.setText(R.string.drawermenu_fb_disassociate_text);
                titleView.setText(R.string.drawermenu_fb_disassociate_button);

                buttonContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickListener != null)
                        {
                            clickListener.onDisassociateClicked();
                        }
                        else
                        {
                            LogHelper.error("FbOfferView"," Missing FbOfferClickedListener. Please set the adsEventListener.");
                        }
                    }
                });
                break;
            case share:
                buttonContainer.setVisibility(VISIBLE);
                messageView.setText(R.string.drawermenu_fb_share_text);
                titleView.setText(R.string.drawermenu_fb_share_button);
                buttonContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickListener != null)
                        {
                            clickListener.onShareClicked();
                        }
                        else
                        {
                            LogHelper.error("FbOfferView"," Missing FbOfferClickedListener. Please set the adsEventListener.");
                        }
                    }
                });
                break;
            // Unknown state values hide the row and log an error.
            default:
                buttonContainer.setVisibility(GONE);
                LogHelper.error("FbOfferView"," Invalid view state.");
                break;
        }
    }
}
