/*
 * Builds a send intent that carries a log file and opens an app chooser for it, or shows a toast
 * when no app can take it, when collecting fails, or when the log is empty. Every toast is posted
 * through runOnUiThread when the context is an Activity, and shown directly otherwise. attachTo
 * sets the file on a LogHandler first and then calls collectLogs, passing this object.
 */
package app.logging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class LogMailer implements LogOutput {
	public final String[] recipients;
	public final String subject;
	public final String chooserTitle;
	public final String body;
	public final Context context;

	public LogMailer(Context context, String[] recipients, String subject, String title, String body) {
		// The context is required because every send and toast path uses it. The other fields may
		// be null and are then left out of the intent.
		if (context == null) {
			throw new NullPointerException("null context");
		}

		this.recipients = recipients;
		this.subject = subject;
		this.chooserTitle = title;
		this.body = body;
		this.context = context;
	}

	public static Context getContext(LogMailer mailer) {
		return mailer.context;
	}

	@Override
	public void sendLogFile(File file, String mimetype) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		emailIntent.setType(mimetype);
		// Recipients, subject and body each go into the intent only when they are non-null.
		if (recipients != null) {
			emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
		}
		if (subject != null) {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (body != null) {
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		}
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PackageManager packageManager = context.getPackageManager();

		// A null result means no installed activity matches the intent by default, so no chooser
		// is opened and the user only sees a toast.
		if (packageManager.resolveActivity(emailIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			// With an Activity context the toast runs on the UI thread, whichever thread called
			// sendLogFile.
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getContext(LogMailer.this), "no email", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				Toast.makeText(context, "no email", Toast.LENGTH_LONG).show();
			}
		} else {
			// The chooser title falls back to the subject, which may itself be null.
			String title = (chooserTitle != null) ? chooserTitle : subject;
			Intent chooser = Intent.createChooser(emailIntent, title);

			// A plain Context needs FLAG_ACTIVITY_NEW_TASK on the chooser to start it. An Activity
			// starts it for a result instead.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(chooser, 12629);
			} else {
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(chooser);
			}
		}
	}

	@Override
	public void showError(final String st) {
		// The error is logged before the toast, so it reaches logcat and the handler whenever
		// Logger allows the error level.
		Logger.logError("FileLogger", st);
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(LogMailer.this.context, "error collecting logs", Toast.LENGTH_LONG).show();
				}
			});
		} else {
			Toast.makeText(context, "error collecting logs", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void showEmpty() {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(LogMailer.this.context, "Log empty", Toast.LENGTH_LONG).show();
				}
			});
		} else {
			Toast.makeText(context, "Log empty", Toast.LENGTH_LONG).show();
		}
	}

	public void attachTo(LogHandler mfl, File file) {
		mfl.setLogFile(file);
		mfl.collectLogs(this);
	}
}
