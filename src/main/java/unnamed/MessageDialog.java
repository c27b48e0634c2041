/*
 * Dialog with no title bar that shows the given title and message in its own layout. It dismisses
 * itself when its root layout gets a touch-up, through DialogTouchListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageDialog extends Dialog {

    final Context context;
    private String title;
    private String message;
    TextView titleView, messageView;

    public MessageDialog(int theme, Context context, String link, String title, String message) {

        super(context, theme);
        this.context = context;
        this.title = title;
        this.message = message;

        // requestWindowFeature must come before setContentView, because the platform rejects
        // feature requests after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);
        // The touch listener goes on the root layout, so a touch-up anywhere on it closes the
        // dialog.
        LinearLayout linearlayout = findViewById(R.id.dialog_layout);
        linearlayout.setOnTouchListener(new DialogTouchListener(this));
        titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        messageView = findViewById(R.id.dialog_message);
        messageView.setText(message);

    }
}
