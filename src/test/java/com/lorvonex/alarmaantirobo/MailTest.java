/*
 * Runs the mail screen against local stub servers, which the tests expect to save each sent
 * message in a temporary mailbox as message-N.txt. Each test fills both address fields, clicks,
 * and waits for the toast that ends each background send. It then reads the six-digit code from
 * the saved message and compares it with the "Opciones" preferences. Servers start before the
 * device and screen in setUp and stop after every test. Stopping them, or marking one host down,
 * lets tests check failure and fallback.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.lorvonex.alarmaantirobo.host.Device;
import com.lorvonex.alarmaantirobo.host.Servers;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The recovery mail sends a code through the mail server and stores "cm" once it is typed. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Servers servers;
	private File mailbox;
	private Device device;
	private Mail mail;
	private SharedPreferences options;

	@Before
	public void setUp() throws Exception {
		// A new empty folder for each test, so message numbering starts at 1.
		mailbox = folder.newFolder("mailbox");
		servers = new Servers(new File("stubs/host/versions.properties"), mailbox);
		servers.start();
		device = new Device();
		options = device.app.getSharedPreferences("Opciones", 0);
		mail = (Mail) device.launch(Mail.class);
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/** Clicks, then lets the app run on until it shows the toast that tells how it went. */
	private void click(View button) throws InterruptedException {
		int toasts = ShadowToast.shownToastCount();
		button.performClick();
		// Waits up to 10 seconds for the toast count to rise. Counting toasts, rather than reading
		// the latest text, avoids matching a toast left over from an earlier step.
		assertTrue(device.await(() -> ShadowToast.shownToastCount() > toasts, 10000));
	}

	private void fill(String address, String confirm) {
		mail.mailAddressField.setText(address);
		mail.mailConfirmField.setText(confirm);
		// Gives the confirmation field focus, as a user who had just typed there would have.
		shadowOf(mail).setCurrentFocus(mail.mailConfirmField);
	}

	private void send(String address, String confirm) throws InterruptedException {
		fill(address, confirm);
		click(mail.confirmButton);
	}

	/**
	 * Reads message N as UTF-8 and checks its recipient line. It returns the first six-digit
	 * number wrapped in strong tags, and fails if there is none.
	 */
	private String codeIn(int message) throws Exception {
		String text = new String(Files.readAllBytes(new File(mailbox, "message-" + message + ".txt").toPath()), "UTF-8");
		assertTrue(text.startsWith("To: me@example.org\n"));
		Matcher code = Pattern.compile("<strong>(\\d{6})</strong>").matcher(text);
		assertTrue(code.find());
		return code.group(1);
	}

	@Test
	public void theMailedCodeConfirmsTheAddress() throws Exception {
		// Confirm starts disabled while the fields are empty.
		assertFalse(mail.confirmButton.isEnabled());
		send("me@example.org", "me@example.org");
		String code = codeIn(1);
		// Until the code is confirmed, the address is held under mail and the code under prov.
		assertEquals("me@example.org", options.getString("mail", null));
		assertEquals(code, options.getString("prov", null));
		assertEquals(View.VISIBLE, mail.hiddenLayout.getVisibility());
		assertFalse(mail.confirmButton.isEnabled());

		// Resend mails the same pending code again, as the second message.
		click(mail.findViewById(R.id.resend_mail));
		assertEquals(code, codeIn(2));

		// The code button stays disabled until a code is typed.
		assertFalse(mail.confirmCodeButton.isEnabled());
		mail.codeField.setText(code);
		mail.confirmCodeButton.performClick();
		// A matching code stores the confirmed value under cm, checked here against a fixed
		// expected string. It also removes the pending mail and prov entries.
		assertEquals("nfAfybnqmf/psh", options.getString("cm", null));
		assertFalse(options.contains("mail") || options.contains("prov"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The success dialog's neutral button finishes the screen.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		device.follow();
		assertTrue(mail.isFinishing());
	}

	@Test
	public void badAddressesAndAWrongCodeAreRefused() throws Exception {
		// Mismatched fields are refused and the address field is cleared. Next, one address
		// without @ and one without a dot in its domain get the second error text.
		send("me@example.org", "you@example.org");
		assertEquals(mail.getString(R.string.mail_error_direccion_no_valida), ShadowToast.getTextOfLatestToast());
		assertEquals("", mail.mailAddressField.getText().toString());
		send("me.example.org", "me.example.org");
		assertEquals(mail.getString(R.string.mail_error_direccion_no_valida2), ShadowToast.getTextOfLatestToast());
		send("me@example", "me@example");
		assertEquals(mail.getString(R.string.mail_error_direccion_no_valida2), ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reaches a server.
		assertEquals(0, mailbox.list().length);

		send("me@example.org", "me@example.org");
		// Picks a code that is sure to differ from the mailed one.
		mail.codeField.setText(codeIn(1).equals("123456") ? "654321" : "123456");
		mail.confirmCodeButton.performClick();
		assertEquals(mail.getString(R.string.mail_error_code), ShadowToast.getTextOfLatestToast());
		// A wrong code clears the field and stores nothing under cm.
		assertEquals("", mail.codeField.getText().toString());
		assertFalse(options.contains("cm"));
	}

	@Test
	public void withTheServerDownNothingIsSaved() throws Exception {
		// With every server stopped, the generic error toast appears, no pending entries are kept
		// and the code section stays hidden.
		servers.stop();
		send("me@example.org", "me@example.org");
		assertEquals(mail.getString(R.string.mail_error), ShadowToast.getTextOfLatestToast());
		assertFalse(options.contains("mail") || options.contains("prov"));
		assertEquals(View.GONE, mail.hiddenLayout.getVisibility());
	}

	@Test
	public void withThePrimaryServerDownTheBackupSendsTheMail() throws Exception {
		// Only the primary host is marked down, so the backup must still deliver the mail.
		servers.down("alarm-backend.example");
		send("me@example.org", "me@example.org");
		assertEquals(mail.getString(R.string.enviado_bien), ShadowToast.getTextOfLatestToast());
		assertEquals(options.getString("prov", null), codeIn(1));
	}

	@Test
	public void theScreenIsNotHeldWhileTheMailGoesOut() throws Exception {
		// The send must run off the main thread. Right after the click there is no new toast and
		// prov is unset, and prov only appears after waiting.
		fill("me@example.org", "me@example.org");
		int toasts = ShadowToast.shownToastCount();
		mail.confirmButton.performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertFalse(options.contains("prov"));
		assertTrue(device.await(() -> options.contains("prov"), 10000));
		// Resend's click returns with exactly one new toast counted, while the second message is
		// waited for instead of expected at once.
		mail.findViewById(R.id.resend_mail).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertTrue(device.await(() -> new File(mailbox, "message-2.txt").isFile(), 10000));
	}
}
