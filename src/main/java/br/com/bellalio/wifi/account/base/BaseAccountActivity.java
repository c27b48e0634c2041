/*
 * Base screen for the account flow. On creation it reads the AccountFlow that the calling activity
 * passed under the "xtraAccountFlow" extra. Both setTitle overloads write to the shared title bar
 * and not to the platform action bar.
 */
package br.com.bellalio.wifi.account.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.wifi.account.domain.model.AccountFlow;

import app.account.base.BaseAccountView;
import app.core.font.ToolbarUtils;

public class BaseAccountActivity extends AppCompatActivity {

    /**
     * Must be assigned, usually by a subclass, before either setTitle override runs, because both
     * dereference it.
     */
    public BaseAccountView titleBar;
    public AccountFlow accountFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToolbarUtils.lockSensorLandscape(this);

        //obtém o accountFlow da activity chamadora.
        Intent currentIntent = this.getIntent();
        if (currentIntent != null) {
            final Bundle extras = currentIntent.getExtras();
            // Without the extra, accountFlow stays null, so subclasses must handle a null flow.
            if (extras != null && extras.containsKey("xtraAccountFlow")) {
                accountFlow = (AccountFlow) extras.getSerializable("xtraAccountFlow");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleBar.setToolbarTitle(title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        titleBar.setToolbarTitle(getString(titleId));
    }
}
