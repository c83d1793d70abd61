/*
 * Background step of the test-log email. It reads a preferences dump from the app's files
 * directory, copies it to a temp file in the external cache, and puts the given text, the raw log
 * from DrTariff and the dump into the email body. Back on the UI thread it closes the progress
 * dialog and opens the email chooser.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.utils.Tools;

class SendLogTask extends ParallelAsyncTask<Void, Void, Void> {
	SendLogTask(EmailSendListener parent, Intent intent, String subject, Dialog dialog) {
		this.parent = parent;
		this.intent = intent;
		// subject holds the body text passed by EmailSendListener and becomes the start of
		// EXTRA_TEXT.
		this.subject = subject;
		this.dialog = dialog;
	}

	final EmailSendListener parent;
	final Intent intent;
	final String subject;
	final Dialog dialog;


	@Override
	protected Void doInBackground(Void... params) {
		String defaultPrefsAttachment = "";
		File fileToAttach = null;
		// Any failure is printed and skipped. If reading fails, both the dump text and the
		// attachment are left out. If only temp-file creation fails, the text is kept but nothing
		// is attached. If the copy fails, the temp file is still attached.
		try {
			File rawPrefs = new File(parent.context.getFilesDir(), "default_preferences_dump.xml");
			defaultPrefsAttachment = Tools.readFileToString(rawPrefs);

			fileToAttach = File.createTempFile("default_preferences_dump", ".xml", parent.context.getExternalCacheDir());
			Tools.copyFile(rawPrefs, fileToAttach);
		} catch (Exception e) {
			e.printStackTrace();
		}

		intent.putExtra(Intent.EXTRA_TEXT, subject + DrTariff.getRawLog(parent.context) + defaultPrefsAttachment);

		// The attachment is added as a file Uri only when the temp file was created.
		if (fileToAttach != null)
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToAttach));

		return null;
	}

	@Override
	protected void onPostExecute(Void finish) {
		super.onPostExecute(finish);
		// The progress dialog closes before the chooser starts, and also when startActivity fails
		// and the toast is shown.
		dialog.dismiss();

		try {
			parent.context.startActivity(Intent.createChooser(intent, parent.context.getString(R.string.send_mail)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(
					parent.context,
					parent.context.getString(R.string.email_client_error),
					Toast.LENGTH_SHORT)
					.show();
		}
	}
}
