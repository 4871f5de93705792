package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import ch.orange.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashShowsCopyrightAndVersion() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Copyright 2012. All rights reserved.", ((TextView) main.findViewById(R.id.splash_copyright)).getText().toString());
		assertEquals("Version 1.0.0", ((TextView) main.findViewById(R.id.splash_version)).getText().toString());
	}
}
