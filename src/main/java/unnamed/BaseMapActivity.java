package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import com.google.android.maps.MapActivity;

/**
 * Base of the older client's map screen, as BaseActivity is of its other screens.
 */
public abstract class BaseMapActivity extends MapActivity {

	protected Context context;
	protected Menu menu;

	protected void initLayout(Bundle savedInstanceState, int layoutRes) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(layoutRes);
	}

	public void initViews() {
	}
}
