/*
 * Provides shared behaviour for account screens built on ViewBase: toolbar setup and styling,
 * alert dialogs, and showing or hiding the soft keyboard. The constructor casts the context it
 * receives to AppCompatActivity, so these views must be created with such an activity.
 * setupToolbar must run before setupToolbarStyle or setToolbarTitle can change anything, because
 * both work through the toolbar field, and setToolbarTitle does nothing while that field is null.
 * It also maps the ViewBase hooks getLayoutId and initViews onto getLayoutResId and setupViews,
 * which subclasses override.
 */
package app.account.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oiwifi.R;

import java.util.Collections;

import app.core.font.ToolbarUtils;
import app.presenter.ViewBase;
import app.ui.dialog.DialogHelper;

public abstract class BaseAccountView extends ViewBase {

    /**
     * Null until setupToolbar runs, and title updates are skipped while it is null.
     */
    public Toolbar toolbar;
    public AppCompatActivity activity;

    public BaseAccountView(Context context) {
        super(context);
        Collections.singletonList("public_profile");
        // The cast throws ClassCastException if the view is built from a context that is not an
        // AppCompatActivity, such as the application context.
        activity = (AppCompatActivity) context;
    }

    public void setupToolbar(final View view) {
        // instancia o toolbar
        toolbar = view.findViewById(R.id.toolbar);
        // configura a action bar
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar now returns the toolbar installed on the line above, so the up arrow
        // appears on it, and the listener below sends that arrow's taps to the activity's back
        // handling.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // seta onClickListener para o botão home
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        ToolbarUtils.applyTranslucentStatusBar(activity, toolbar);
    }

    /**
     * Resolves the string resource and then uses the text overload, so both overloads show the
     * same titled alert.
     */
    public void showDefaultDialog(int id) {
        this.showDefaultDialog(context.getString(id));
    }

    /**
     * Uses the shared account title and action label for every message, and casts the context to
     * Activity for DialogHelper.
     */
    public void showDefaultDialog(String msg) {
        DialogHelper.showAlert(
                (Activity) context,
                context.getString(R.string.baseaccount_default_dialog_title),
                msg,
                context.getString(R.string.baseaccount_default_dialog_action),
                true,
                null);
    }

    /**
     * Low-density phones get the app name as the title plus the gradient background, and every
     * other screen gets an empty title. For example, a phone at density 0.75 takes the first
     * branch, while a phone at 2.0 or any tablet takes the second.
     */
    public void setupToolbarStyle() {
        if (isLowDensityScreen()) {
            setToolbarTitle(activity.getString(R.string.app_name));
            ToolbarUtils.setToolbarBackground(
                    context, toolbar, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_gradient));
        } else {
            setToolbarTitle("");
        }
    }

    /**
     * The activity parameter is used here, not the field of the same name. Without a focused view
     * there is no window token to hide the keyboard from, so the call is skipped.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0
            );
        }
    }

    /**
     * Density is the display scale factor. For example, a phone at 1.0 gives true, a phone at 1.5
     * gives false, and a tablet gives false at any density.
     */
    public boolean isLowDensityScreen() {
        float screenDensity = activity.getResources().getDisplayMetrics().density;
        // only non-tablet screens with a density of at most 1 count as low density
        if (!ToolbarUtils.isTablet(activity)) {
            if (screenDensity > 1.0)
                return false;
            else if (screenDensity <= 1.0)
                return true;
        }

        return false;
    }

    public void setToolbarTitle(int titleId) {
        setToolbarTitle(activity.getString(titleId));
    }

    public void setToolbarTitle(String title) {
        if (toolbar != null) {
            ToolbarUtils.setToolbarTitle(activity, toolbar, title);
        }
    }

    /**
     * Skipped when the activity is null or finishing, because a dialog cannot be attached to a
     * window that is going away. The only button just dismisses the dialog.
     */
    public void showAlertDialog(final int title, final int message, final int okButton) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(okButton, (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }
    }
    
    /**
     * Views of the second generation name the ViewBase hooks getLayoutResId, setupViews and
     * inflateView.
     */
    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    /**
     * Defaults to 0, and subclasses override it to supply the layout that getLayoutId hands to
     * ViewBase.
     */
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initViews() {
        setupViews();
    }

    /**
     * Empty by default, so initViews does nothing unless a subclass overrides this method.
     */
    public void setupViews() {
    }

    /**
     * Returns the root view already held by ViewBase and inflates nothing itself.
     */
    public View inflateView() {
        return getRootView();
    }

    /**
     * SHOW_IMPLICIT requests the keyboard without forcing it. A null view or a missing input
     * service turns the call into a no-op.
     */
    public void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
    
}
