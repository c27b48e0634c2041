/*
 * Renders the rating finish screen: it binds its widgets, switches texts and visibility between a
 * positive and a negative layout, and reports clicks to listeners as events. bindViews must run
 * before initViews and the show methods, since they use the fields it fills. Both state methods
 * hide the share button, which only showShareOption makes visible and clickable, so that call must
 * come after the state is set. Closing either finishes the host fragment's activity or first
 * navigates through ConnectionNavigator and then finishes it.
 */
package br.com.bellalio.wifi.feedback.fragment.finish;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.domain.LocaleEntity;
import br.com.bellalio.wifi.library.report.util.Utils;

import app.presenter.ViewBase;
import app.core.ConnectionNavigator;
import app.feedback.screens.finish.FinishFragment;

public class RatingFinishView extends ViewBase {


    public enum ListenerTypes {
        ACTION_BUTTON_CLICKED,
        SHARE_BUTTON_CLICKED,
        LEFT_CONTEXT_LINK_CLICKED,
        RIGHT_CONTEXT_LINK_CLICKED
    }

    public FinishFragment host;
    public Context context;

    public TextView headlineText;
    public TextView bodyText;
    public Button actionButton;
    public Button shareButton;
    public ViewGroup linksLayout;
    public TextView leftLinkView;
    public TextView rightLinkView;

    public RatingFinishView(@NonNull Context context, FinishFragment host) {
        super(context);
        this.context = context;
        this.host = host;
    }

    @Override
    public void bindViews(View v) {
        headlineText = v.findViewById(R.id.rating_finish_headline);
        bodyText = v.findViewById(R.id.rating_finish_text);
        actionButton = v.findViewById(R.id.rating_finish_button);
        shareButton = v.findViewById(R.id.rating_finish_button_share);
        linksLayout = v.findViewById(R.id.rating_finish_links_layout);
        leftLinkView = v.findViewById(R.id.rating_finish_link_left);
        rightLinkView = v.findViewById(R.id.rating_finish_link_right);
    }

    @Override
    public void initViews() {
        // The action button raises the same event in both states; what it means is left to the
        // listener.
        actionButton.setOnClickListener(v -> {
            notifyListeners(ListenerTypes.ACTION_BUTTON_CLICKED);
        });

        leftLinkView.setOnClickListener(v -> {
            notifyListeners(ListenerTypes.LEFT_CONTEXT_LINK_CLICKED);
        });

        rightLinkView.setOnClickListener(v -> {
            notifyListeners(ListenerTypes.RIGHT_CONTEXT_LINK_CLICKED);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rating_finish;
    }

    public void onShown() {
    }

    public void finishHost() {
        host.getActivity().finish();
    }

    public void exitAfterClosing() {
        // Navigation uses the host's activity, so it runs before finishHost finishes that
        // activity.
        ConnectionNavigator.navigate(host.getActivity());
        finishHost();
    }

    public void showNegativeState() {
        // The context links belong only to the positive layout, so the negative state hides them.
        linksLayout.setVisibility(View.GONE);
        headlineText.setText(context.getString(R.string.rating_finish_negative_rating_headline));
        bodyText.setText(context.getString(R.string.rating_finish_negative_rating_text));
        actionButton.setText(context.getString(R.string.rating_finish_finish_button));
        shareButton.setVisibility(View.GONE);
    }

    public void showPositiveState() {
        linksLayout.setVisibility(View.VISIBLE);
        headlineText.setText(context.getString(R.string.rating_finish_positive_rating_headline));
        bodyText.setText(context.getString(R.string.rating_finish_positive_rating_text));
        actionButton.setText(context.getString(R.string.rating_finish_rate_app_button));
        leftLinkView.setText(context.getString(R.string.rating_finish_not_rate));
        // The underline bit is ORed into the existing paint flags, so the other flags stay set.
        leftLinkView.setPaintFlags(leftLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        shareButton.setVisibility(View.GONE);
    }

    public void showShareOption(ConfigFbShareScreen fbShareConfig) {
        String screenText = fbShareConfig.shareOptions.screenText;
        // Configured text replaces the body text only when it is non-empty; otherwise the text set
        // by the state method stays.
        if(!Utils.isNullOrEmpty(screenText)) {
            bodyText.setText(screenText);
        }
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText(R.string.rating_finish_share_button);
        // The click reports the shareOptions object, not the whole config, as the event data.
        shareButton.setOnClickListener(view -> notifyListenersWithData(ListenerTypes.SHARE_BUTTON_CLICKED,fbShareConfig.shareOptions));
    }

    public void applyShareLocale(LocaleEntity.FbShareLocale screenText) {
    }
}
