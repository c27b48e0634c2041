/*
 * Gives the pass-purchase screens a shared toolbar with up navigation and one fragment container
 * whose content replaceFragment swaps. Subclasses must set a layout holding both views and call
 * setupToolbar in onCreate, since onResume passes the toolbar field to the title helper and it
 * stays null otherwise.
 */
package br.com.bellalio.wifi.account.pass;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.bellalio.oiwifi.R;

import androidx.fragment.app.FragmentTransaction;

import app.core.font.ToolbarUtils;

public class BasePassPurchaseActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onResume() {
        super.onResume();

        ToolbarUtils.setToolbarTitle(this, toolbar, getTitle().toString());
    }

    /**
     * Replaces whatever is in pass_purchase_main_content; the four animations cover entering and
     * leaving both going forward and when the back stack is popped, and with addToBackStack the
     * back button restores the previous fragment instead of leaving the activity.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean addAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if(addAnimation) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
        }

        transaction.replace(R.id.pass_purchase_main_content, fragment);

        if(addToBackStack) {
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolbarUtils.applyTranslucentStatusBar(this, toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
