/*
 * Shows a full-screen offer screen with no title bar and two tappable text views: one opens a
 * fixed web address in whichever app handles ACTION_VIEW, the other closes the screen; callers
 * start it through launch, which passes no extras.
 */
package br.com.bellalio.wifi.account.offer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.oiwifi.R;

public class OfferActivity extends AppCompatActivity {

    public TextView closeButton;
    public TextView externalLinkView;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, OfferActivity.class));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();

        setContentView(R.layout.activity_offer);

        externalLinkView = findViewById(R.id.txt_external_link);
        externalLinkView.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(
                    Uri.parse("http://portal.example/pages/novo_fluxo.html")));
        });

        closeButton = findViewById(R.id.activity_offer_close);
        closeButton.setOnClickListener(v -> finish());
    }

    /**
     * onCreate calls this before setContentView because requestWindowFeature is only accepted
     * before content is added; called afterwards, the framework throws.
     */
    public final void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
