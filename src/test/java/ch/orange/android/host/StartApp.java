/*
 * Makes no assertions: it prints, screen by screen, the texts that Host.screen collects. waitFor
 * moves the looper clock on so that work posted with a delay of up to 5 s runs before the second
 * print.
 */
package ch.orange.android.host;

import android.app.Activity;

import ch.orange.android.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;

/**
 * Starts the app as a phone would, against the stand-in service, and prints what each screen
 * shows: the splash, then after its 5 s the login screen, where the app waits for the user.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends Phone {

	@Test
	public void start() {
		show(host.start(MainActivity.class));
		host.waitFor(Duration.ofSeconds(5));
		show(host.top());
	}

	private static void show(Activity _screen) {
		System.out.println("== " + _screen.getClass().getSimpleName());
		for (String text : Host.screen(_screen)) {
			System.out.println("   " + text);
		}
	}
}
