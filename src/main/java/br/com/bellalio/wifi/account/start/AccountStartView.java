/*
 * Renders the start screen and reports its two user actions, Facebook login and the other-account
 * link, as listener events. Callers switch it between online, offline, loading, waiting and
 * login-ready states. Each state sets the login button's text and enabled flag, and most also set
 * the link's clickability. Error and warning dialogs go through showDialog, which keeps one such
 * dialog at a time. The no-internet dialog offers to disconnect Wi-Fi or to take the other-account
 * path.
 */
package br.com.bellalio.wifi.account.start;

import android.content.Context;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.bellalio.oiwifi.R;

import app.account.base.BaseAccountView;
import app.core.font.ToolbarUtils;

public class AccountStartView extends BaseAccountView
{

    public AccountStartActivity activity;
    public Button loginButton;
    public TextView linkOtherAccountText;
    public TextView contentText;
    public ProgressBar progressBar;
    public ViewGroup imageLayout;
    public ViewGroup dividerLayout;

    /**
     * Last dialog created by showDialog, kept so that the next one can replace it. The no-internet
     * dialog is not stored here.
     */
    public androidx.appcompat.app.AlertDialog dialog;

    public AccountStartView(final AccountStartActivity context)
    {
        super(context);
        this.activity = context;
        this.setupToolbar(this.inflateView());
        context.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ToolbarUtils.tintProgressBar(context, this.progressBar, R.color.white);
        // On low-density screens the image layout is set to GONE and takes no space; otherwise it
        // is shown.
        if (isLowDensityScreen()) {
            this.imageLayout.setVisibility(View.GONE);
        } else {
            this.imageLayout.setVisibility(View.VISIBLE);
        }
    }

    public void enableLoginButton()
    {
        loginButton.setEnabled(true);
    }

    public void disableLoginButton()
    {
        loginButton.setEnabled(false);
    }

    public void showLoginButton()
    {
        this.progressBar.setVisibility(View.GONE);
        this.loginButton.setText(R.string.account_start_button_fblogin);
        // The link is re-enabled only if it is visible, so after showWaiting it stays hidden and
        // disabled.
        if (this.linkOtherAccountText.getVisibility() == View.VISIBLE) {
            this.linkOtherAccountText.setEnabled(true);
            this.linkOtherAccountText.setClickable(true);
        }
        this.enableLoginButton();
    }

    public void showWaiting()
    {
        // Unlike showLoadingState, this hides the divider and the link entirely and leaves the
        // progress bar unchanged.
        this.dividerLayout.setVisibility(View.GONE);
        this.linkOtherAccountText.setVisibility(View.GONE);
        this.loginButton.setText(R.string.account_start_button_wait);
        this.linkOtherAccountText.setEnabled(false);
        this.linkOtherAccountText.setClickable(false);
        this.disableLoginButton();
    }

    public void showLoadingState()
    {
        this.progressBar.setVisibility(View.VISIBLE);
        this.loginButton.setText(R.string.account_start_button_wait);
        // A hidden link keeps whatever enabled state it already had.
        if (this.linkOtherAccountText.getVisibility() == View.VISIBLE) {
            this.linkOtherAccountText.setEnabled(false);
            this.linkOtherAccountText.setClickable(false);
        }
        this.disableLoginButton();
    }

    public final void showDialog(int title, int message)
    {
        // Dismissing the previous dialog keeps at most one dialog from this method on screen.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Shows nothing when the activity is missing or finishing, since the dialog needs a live
        // activity window to attach to.
        if (this.activity != null && !this.activity.isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.account_start_dialog_error_action, (dialog, id) -> {
                dialog.dismiss();
            });
            this.dialog = builder.create();
            this.dialog.show();
        }
    }

    public void showErrorDialog()
    {
        this.showDialog(R.string.account_start_dialog_error_title, R.string.account_start_dialog_error_message);
    }

    public void showNoInternetWarning()
    {
        this.showDialog(R.string.account_start_dialog_warning_title, R.string.account_start_dialog_no_internet_message);
    }

    public void showOffline()
    {
        // Offline only disables the button and swaps the text; showOnline reverses both.
        disableLoginButton();
        this.contentText.setText(R.string.account_start_text_offline);
    }

    public void showNoInternetDialog()
    {
        // Same finishing guard as showDialog. This dialog is not tracked, so a later showDialog
        // call will not dismiss it.
        if (this.activity != null && !this.activity.isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.account_start_dialog_no_internet_title);
            builder.setMessage(R.string.account_start_dialog_no_internet_message);
            builder.setPositiveButton(R.string.account_start_dialog_no_internet_option_one, (dialog, id) -> {
                // The first option drops the current Wi-Fi connection through the system
                // WifiManager.
                WifiManager wifiManager =
                        (WifiManager) this.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.disconnect();
            });
            builder.setNegativeButton(R.string.account_start_dialog_no_internet_option_two, (dialog, id) -> {
                // Raises the same event as tapping the other-account link.
                notifyListeners(ListenerTypes.OTHER_ACCOUNT_LINK_CLICKED);
            });
            builder.setNeutralButton(R.string.account_start_dialog_no_internet_option_cancel, (dialog, id) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    public void showOnline()
    {
        enableLoginButton();
        this.contentText.setText(R.string.account_start_text);
    }

    @Override
    public void bindViews(final View view)
    {
        this.loginButton = view.findViewById(R.id.account_start_fb_button);
        this.linkOtherAccountText = view.findViewById(R.id.account_start_link_other_account);
        this.contentText = view.findViewById(R.id.account_start_content);
        this.imageLayout = view.findViewById(R.id.account_start_image_layout);
        this.progressBar = view.findViewById(R.id.account_start_progress_bar);
        this.dividerLayout = view.findViewById(R.id.account_start_viewgroup_divider);
    }

    @Override
    public void setupViews()
    {
        this.linkOtherAccountText.setOnClickListener(v -> notifyListeners(ListenerTypes.OTHER_ACCOUNT_LINK_CLICKED));
        // Underlines the link by adding the flag to its existing paint flags.
        this.linkOtherAccountText.setPaintFlags(this.linkOtherAccountText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.loginButton.setOnClickListener(v -> notifyListeners(ListenerTypes.FB_LOGIN_BUTTON_CLICKED));
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_account_start;
    }

    public enum ListenerTypes {
        OTHER_ACCOUNT_LINK_CLICKED,
        FB_LOGIN_BUTTON_CLICKED
    }

}
