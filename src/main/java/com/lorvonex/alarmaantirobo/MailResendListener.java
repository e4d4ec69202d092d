/*
 * Handles the resend button on the Mail screen. When both address fields match and the address
 * holds "@" and ".", it hides the keyboard and sends a mail carrying the stored pending code
 * through a background MailSendTask, showing a toast with the outcome. Otherwise it clears both
 * fields and shows one of two error messages.
 */
package com.lorvonex.alarmaantirobo;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorvonex.alarmaantirobo.tasks.MailSendTask;

class MailResendListener implements View.OnClickListener {

	final Mail mailActivity;

	MailResendListener(Mail mail) {
		mailActivity = mail;
	}

	@Override
	public void onClick(View v) {
		if (mailActivity.mailAddressField.getText().toString()
				.equalsIgnoreCase(mailActivity.mailConfirmField.getText().toString())) {
			if (mailActivity.mailAddressField.getText().toString() == ""
					|| !mailActivity.mailAddressField.getText().toString().contains("@")
					|| !mailActivity.mailAddressField.getText().toString().contains(".")) {
				mailActivity.mailAddressField.setText("");
				mailActivity.mailConfirmField.setText("");
				mailActivity.showMessage(mailActivity
						.getString(R.string.mail_error_direccion_no_valida2));
			} else {

				// Oculta el teclado
				InputMethodManager imm = (InputMethodManager) mailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mailActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// With no code stored, the text "null" is placed in the mail instead.
				String provCad = mailActivity.preferences.getString("prov", "null");
				if (provCad != null) {
						try {
							MailSendTask mailSendTask = new MailSendTask() {
								// Runs on the main thread once the send ends, so the screen is not
								// held meanwhile; the result picks which toast is shown.
								@Override
								protected void onPostExecute(Boolean resultado) {
									if (resultado)
										Toast.makeText(mailActivity.getApplicationContext(), R.string.enviado_bien,
												Toast.LENGTH_LONG).show();
									else
										Toast.makeText(mailActivity.getApplicationContext(), R.string.mail_error,
												Toast.LENGTH_LONG).show();
								}
							};
							// The body is HTML: the code sits in a large bold span between the two
							// localized text parts, and a store badge image with a link follows.
							String mensaje = mailActivity.getResources().getString(R.string.mail_mens1) + " "
									+ "<span style=\"font-size:24px;\"><strong>" + provCad + "</strong></span>" + mailActivity.getResources().getString(R.string.mail_mens2) 
									+ "<a href=\"https://play.google.com/store/search?q=pub:Example Studio\">" 
									+ "<img alt=\"Get it on Google Play\" src=\"https://developer.android.com/images/brand/en_generic_rgb_wo_45.png\"/></a>";
							// Four strings go to the task in this order: a fixed string, the typed
							// address, the app name and the HTML body; MailSendTask decides what
							// each one is for.
							mailSendTask.execute("U2m]C!8I]1+i#Ckgd=",
									mailActivity.mailAddressField.getText().toString(),
									mailActivity.getResources().getString(R.string.app_name), mensaje);
						} catch (Exception e) {
							// Any failure is logged, and the user is told the mail did not go out.
							Log.e("SendMail", e.getMessage(), e);
							Toast.makeText(mailActivity.getApplicationContext(), R.string.mail_error,
									Toast.LENGTH_LONG).show();
						}
					
				}
			}
		} else {
			// On a mismatch both fields are cleared, so the user must type the address twice
			// again.
			mailActivity.mailAddressField.setText("");
			mailActivity.mailConfirmField.setText("");
			mailActivity.showMessage(mailActivity.getString(R.string.mail_error_direccion_no_valida));
		}

	}

}
