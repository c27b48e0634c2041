/*
 * Base activity that shows a toolbar above a content frame, with an up arrow that triggers
 * onBackPressed. onCreate inflates the shared container layout, binds toolbar and contentFrame,
 * and applies the subclass title and the toolbar styling. It then installs the toolbar as the
 * action bar and calls initViews last.
 */
package br.com.bellalio.wifi.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oiwifi.R;

import app.core.font.ToolbarUtils;

/**
 * Activity base com toolbar e conteúdo em container
 */
public abstract class AbstractFragmentActivity extends AppCompatActivity {

	public View containerView;

    public FrameLayout contentFrame;

    public Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ToolbarUtils.lockSensorLandscape(this);

		containerView = LayoutInflater.from(this).inflate(R.layout.view_container, null);
		setContentView(containerView);

        toolbar = containerView.findViewById(R.id.toolbar);
        contentFrame = containerView.findViewById(R.id.activity_basedrawer_viewcontent);

		ToolbarUtils.setToolbarTitle(this, toolbar, getScreenTitle());
		ToolbarUtils.applyTranslucentStatusBar(this, toolbar);
		ToolbarUtils.addShadow(toolbar);

		setSupportActionBar(toolbar);

		// setSupportActionBar must run first, because without it there is no toolbar-backed action
		// bar to enable the up arrow on.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // initViews runs after toolbar and contentFrame are assigned, so subclasses can use them;
        // getScreenTitle was called earlier, before this point.
        initViews();
	}

	/**
	 * Title que deve ser mostrada na actionbar
	 * 
	 * @return Retorna qualquer String valida
	 */
	public abstract String getScreenTitle();

	/**
	 * Método utilitário para inicializar views
	 */
	public abstract void initViews();

}
