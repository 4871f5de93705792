/*
 * Shows an alert dialog over the main layout, filled with the title and message from the intent
 * extras, and finishes the activity when that dialog is closed by its button or cancelled.
 */
package ch.orange.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;

/**
 * Error Panel
 * 
 * called in
 * 
 * - MainActivity
 * - LoginActivity
 * 
 */
public class ErrorActivity extends MyOrangeActivity {

	@Override
	public void onCreate(Bundle _savedInstanceState) {

		super.onCreate(_savedInstanceState);

		setContentView(R.layout.main);

		// Uses the orientation stored in the application rather than the device default.
		setRequestedOrientation(((MyOrangeApplication) getApplication()).getOrientation());

		// build error dialog
		View alertDialogView = LayoutInflater.from(ErrorActivity.this).inflate(R.layout.errordialog, null);
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setView(alertDialogView);
		adb.setIcon(android.R.drawable.ic_dialog_alert);

		Bundle bundle = getIntent().getExtras();
		// The title is read only when a message key exists. With no extras, the dialog keeps the
		// layout's own text and has no title.
		if (null != bundle && bundle.containsKey("message")) {
			adb.setTitle(bundle.getString("title"));

			TextView vt = (TextView) alertDialogView.findViewById(R.id.errordialog_message);
			vt.setText(bundle.getString("message"));
		}

		// Cancel is the only button offered, and it finishes this activity along with its dialog;
		// so does Back, which cancels the dialog.
		adb.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ErrorActivity.this.finish();
			}
		});
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ErrorActivity.this.finish();
			}
		});

		// show returns at once, and the activity stays open behind the dialog until one of the
		// listeners finishes it.
		adb.show();

	}
}
