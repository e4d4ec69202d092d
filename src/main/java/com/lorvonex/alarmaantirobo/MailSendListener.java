package com.lorvonex.alarmaantirobo;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorvonex.alarmaantirobo.tasks.MailSendTask;

class MailSendListener implements View.OnClickListener {

	final Mail mailActivity;

	MailSendListener(Mail mail) {
		mailActivity = mail;
	}

	@Override
	public void onClick(View arg0) {
		boolean resultado;

		// Both fields must match without regard to case; otherwise both are cleared and the
		// mismatch message is shown.
		if (mailActivity.mailAddressField.getText().toString()
				.equalsIgnoreCase(mailActivity.mailConfirmField.getText().toString())) {
			// == compares references, so in practice an empty address is caught by the "@" and "."
			// checks instead.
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
				// getCurrentFocus can be null, in which case this line throws and nothing is sent.
				imm.hideSoftInputFromWindow(mailActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// getString returns the default "null" when the key is missing, so the null check
				// below always passes.
				String provCad = mailActivity.preferences.getString("prov", "null");
				if (provCad != null) {
						try {
							MailSendTask mailSendTask = new MailSendTask();
							String mensaje = mailActivity.getResources().getString(R.string.mail_mens1) + " "
									+ "<span style=\"font-size:24px;\"><strong>" + provCad + "</strong></span>" + mailActivity.getResources().getString(R.string.mail_mens2) 
									+ "<a href=\"https://play.google.com/store/search?q=pub:Example Studio\">" 
									+ "<img alt=\"Get it on Google Play\" src=\"https://developer.android.com/images/brand/en_generic_rgb_wo_45.png\"/></a>";
							// get() blocks the UI thread until the send task ends; the returned
							// Boolean picks which toast is shown.
							resultado = (Boolean) mailSendTask.execute("U2m]C!8I]1+i#Ckgd=",
									mailActivity.mailAddressField.getText().toString(),
									mailActivity.getResources().getString(R.string.app_name), mensaje)
									.get();

							if (resultado)
								Toast.makeText(mailActivity.getApplicationContext(), R.string.enviado_bien,
										Toast.LENGTH_LONG).show();
							else
								Toast.makeText(mailActivity.getApplicationContext(), R.string.mail_error,
										Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							// Any failure, including interruption, is only logged, and the user
							// sees no toast.
							Log.e("SendMail", e.getMessage(), e);
						}
					
				}
			}
		} else {
			mailActivity.mailAddressField.setText("");
			mailActivity.mailConfirmField.setText("");
			mailActivity.showMessage(mailActivity.getString(R.string.mail_error_direccion_no_valida));
		}

	}

}
