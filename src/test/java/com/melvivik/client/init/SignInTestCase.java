package com.melvivik.client.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivik.client.AppTestCase;
import com.melvivik.client.db.AccountTable;
import com.melvivik.client.db.MelvivikDbOpenHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the sign-in tests: screens opened as the app opens them, typing, taps, what shows. */
public abstract class SignInTestCase extends AppTestCase {

	/** The database helper is a singleton that outlives a test's application: no saved session. */
	@Before
	public void noSavedAccount() {
		MelvivikDbOpenHelper.getInstance(app).getWritableDatabase().delete(AccountTable.TABLE_NAME, null, null);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** The screen the app started last, opened from its intent. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The texts of the latest toast (plain or with its own view). */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? "" : toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView());
	}

	/** The texts of the latest dialog. */
	protected static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}

	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			b.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}
}
