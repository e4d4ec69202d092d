/*
 * Checks the code typed on the Mail screen against the stored pending code. On a match it saves a
 * shifted copy of the pending address under "cm", clears the pending entries and shows a dialog
 * whose OK button closes the screen. On a mismatch it clears the field and shows an error.
 */
package com.lorvonex.alarmaantirobo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

class CodeVerifyListener implements View.OnClickListener {

	final Mail mailActivity;

	CodeVerifyListener(Mail mail) {
		mailActivity = mail;
	}

	@Override
	public void onClick(View v) {

		// The comparison ignores case; with no "prov" stored, the typed text is compared against
		// the default "null".
		if (mailActivity.codeField.getText().toString().equalsIgnoreCase(mailActivity.preferences.getString("prov", "null"))) {
			// Caesar cipher the mail
			if (!mailActivity.preferences.getString("mail", "false").equalsIgnoreCase("false")) {
				int i = 0;
				String encoded = mailActivity.preferences.getString("mail", "false");
				byte[] codeByte = encoded.getBytes();

				// Each byte is raised by one, e.g. "a@b" becomes "bAc"; readStoredCode in
				// Principal lowers each byte by one to get the address back.
				for (i = 0; i < codeByte.length; i++) {
					++codeByte[i];
				}

				SharedPreferences.Editor optionsEditor = mailActivity.preferences.edit();
				optionsEditor.putString("cm", new String(codeByte));
				optionsEditor.commit();
			} else
				mailActivity.preferences.edit().putString("cm", mailActivity.preferences.getString("mail", "false"));
			// Once "prov" is gone, a later click compares the typed code against the default
			// "null".
			mailActivity.preferences.edit().remove("mail").remove("prov").commit();
			// Notification
			AlertDialog alerta = new AlertDialog.Builder(mailActivity).setTitle(R.string.mail_notif_title)
					.setMessage(R.string.mail_notif_body)
					.setNeutralButton(R.string.ok, new OkClickListener(this)).create();
			// The dialog cannot be dismissed with back or an outside touch, so the OK button is
			// the only way out.
			alerta.setCancelable(false);
			alerta.setCanceledOnTouchOutside(false);
			alerta.show();
		} else {
			mailActivity.codeField.setText("");
			mailActivity.showMessage(mailActivity.getString(R.string.mail_error_code));
		}

	}

}
