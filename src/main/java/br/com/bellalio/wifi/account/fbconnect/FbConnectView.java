package br.com.bellalio.wifi.account.fbconnect;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.account.base.BaseAccountView;
import br.com.bellalio.oiwifi.R;

/**
 * Names the linked account, with the button that signs in with it and the link that unlinks it.
 */
public class FbConnectView extends BaseAccountView {

    public enum ListenerTypes {
        ACTION_BUTTON_CLICKED,
        CONTEXT_LINK_CLICKED,
        UNLINK_ACCOUNTS_CONFIRMED
    }

    public TextView accountText;
    public TextView contextLink;
    public TextView unlinkLink;
    public Button actionButton;
    public ProgressBar progressBar;

    public FbConnectView(FbConnectActivity activity) {
        super(activity);
        setupToolbar(getRootView());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fb_connect;
    }

    @Override
    public void bindViews(View view) {
        accountText = view.findViewById(R.id.fb_connect_account_text);
        contextLink = view.findViewById(R.id.fb_connect_context_link);
        unlinkLink = view.findViewById(R.id.fb_connect_unlink_link);
        actionButton = view.findViewById(R.id.fb_connect_action_button);
        progressBar = view.findViewById(R.id.fb_connect_progress_bar);
    }

    @Override
    public void initViews() {
        actionButton.setOnClickListener(v -> notifyListeners(ListenerTypes.ACTION_BUTTON_CLICKED));
        contextLink.setOnClickListener(v -> notifyListeners(ListenerTypes.CONTEXT_LINK_CLICKED));
        unlinkLink.setOnClickListener(v -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.account_unassociate_confirm_dialog_title)
                    .setMessage(R.string.account_unassociate_confirm_dialog_message)
                    .setPositiveButton(R.string.account_unassociate_confirm_dialog_positive_action,
                            (dialog, which) -> notifyListeners(ListenerTypes.UNLINK_ACCOUNTS_CONFIRMED))
                    .setNegativeButton(R.string.account_unassociate_confirm_dialog_negative_action,
                            (dialog, which) -> dialog.dismiss())
                    .create().show();
        });
    }

    public void showConfirmation(String username) {
        accountText.setText(context.getString(R.string.fb_connect_text, username));
    }

    public void showLoading() {
        actionButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        actionButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    public void showGenericError() {
        showDefaultDialog(R.string.account_message_generic_error);
    }

    public void showUnlinkError() {
        showAlertDialog(R.string.account_unassociate_error_dialog_title,
                R.string.account_unassociate_error_dialog_message,
                R.string.account_unassociate_error_dialog_action);
    }

    public void showUnauthorizedError() {
        showDefaultDialog(R.string.fb_connect_unauthorized);
    }

    /**
     * The page that explains linking accounts.
     */
    public void openContextLink() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fb_connect_context_url))));
        } catch (ActivityNotFoundException e) {
            showDefaultDialog(R.string.account_message_unable_open_browser);
        }
    }
}
