package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bellalio.oiwifi.network.PreferencesAdvanced;

/**
 * Base of the older client's screens: sets the screen's layout, keeps the context the screens use,
 * and offers the options menu (profile, settings) that the screens share.
 */
public class BaseActivity extends Activity {

	protected Context context;
	protected Activity activity;
	protected Context pageContainer;
	protected Menu menu;
	protected Menu optionsMenu;

	protected void setContentLayout(Bundle savedInstanceState, int layoutRes) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		pageContainer = this;
		setContentView(layoutRes);
	}

	protected void createWithLayout(Bundle savedInstanceState, int layoutRes) {
		setContentLayout(savedInstanceState, layoutRes);
	}

	protected void initLayout(Bundle savedInstanceState, int layoutRes) {
		setContentLayout(savedInstanceState, layoutRes);
	}

	protected void initActivity(Bundle savedInstanceState, int layoutRes) {
		setContentLayout(savedInstanceState, layoutRes);
	}

	protected void onCreate(Bundle savedInstanceState, int layoutRes) {
		setContentLayout(savedInstanceState, layoutRes);
	}

	public void initViews() {
	}

	public View getSearchButton() {
		return findViewById(R.id.search_button);
	}

	public boolean isSearchAvailable() {
		return getSearchButton() != null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.legacy_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_profile) {
			startActivity(new Intent(this, CredentialsActivity.class).putExtra("FROM_MENU_SCREEN", true));
			return true;
		} else if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, PreferencesAdvanced.class).putExtra("FROM_MENU_SCREEN", true));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
