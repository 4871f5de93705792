/*
 * Starts the error screen with a title and a message in its intent extras. Through Robolectric's
 * shadows it checks that the latest alert dialog shows both and that the dialog's negative button
 * finishes the activity.
 */
package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.host.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

public class ErrorActivityTest extends Phone {

	@Test
	public void showsTheTitleAndMessageGivenAndCancelCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class);
		intent.putExtra("title", "Service unavailable");
		intent.putExtra("message", "bill.form is not available");
		ErrorActivity error = host.start(ErrorActivity.class, intent);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Service unavailable", shadowOf(dialog).getTitle().toString());
		// The message is read from the dialog's errordialog_message view by id, while the title is
		// read through the dialog's shadow.
		assertEquals("bill.form is not available", ((TextView) dialog.findViewById(R.id.errordialog_message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The finishing state is read only after host.run, as the other tests here do after every
		// click.
		host.run();
		assertTrue(error.isFinishing());
	}
}
