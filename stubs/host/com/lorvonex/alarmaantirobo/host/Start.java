package com.lorvonex.alarmaantirobo.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvonex.alarmaantirobo.Principal;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone's launcher does (not part of the app), with Robolectric as the phone
 * (Device), the stand-in servers (Servers) and the unpaid store (StoreService) running: the splash
 * is let run out, each screen that the app opens is followed, and the screen that then shows is
 * printed, its title and the text of each visible view. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) throws Exception {
		Servers servers = new Servers(new File("stubs/host/versions.properties"), new File("target/mailbox"));
		servers.start();
		boolean ok = true;
		try {
			for (Failure failure : new JUnitCore().run(Start.class).getFailures()) {
				System.err.println(failure.getTrace());
				ok = false;
			}
		} finally {
			servers.stop();
		}
		System.exit(ok ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Device device = new Device();
		device.launch(Principal.class);
		device.after(5000);
		Activity screen = device.top();
		System.out.println("Screen: " + screen.getTitle());
		print(screen.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
