/*
 * Handles the send click on the mail screen. The two address fields must match, ignoring case, and
 * the address must contain "@" and "."; otherwise both fields are cleared and an error is shown. A
 * valid address hides the keyboard, builds a random six-digit code and starts an asynchronous mail
 * task carrying that code in an HTML body. Only when the task reports success are the address and
 * code saved as "mail" and "prov", the hidden layout shown, and the send button disabled.
 */
package com.lorvonex.alarmaantirobo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorvonex.alarmaantirobo.tasks.MailSendTask;

import java.security.SecureRandom;
import java.util.Random;

class MailSendClickListener implements View.OnClickListener {
    final Mail mail;

    MailSendClickListener(Mail mail) {
        this.mail = mail;
    }

    public void onClick(View v) {
        if (mail.mailAddressField.getText().toString().equalsIgnoreCase(mail.mailConfirmField.getText().toString())) {
            if (mail.mailAddressField.getText().toString() == ("") || !mail.mailAddressField.getText().toString().contains("@") || !mail.mailAddressField.getText().toString().contains(".")) {
                mail.mailAddressField.setText("");
                mail.mailConfirmField.setText("");
                mail.showMessage(mail.getString(R.string.mail_error_direccion_no_valida2));
            } else {
                InputMethodManager imm = (InputMethodManager) mail.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus must return a view here, because its window token is read
                // directly.
                imm.hideSoftInputFromWindow(mail.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Random randomGen = new SecureRandom();
                String Pass = "";

                // Six-digit verification code without a leading zero
                for (int i = 0; i < 6; i++) {
                    int digit = randomGen.nextInt(10);
                    // Example: if the first draw is 0, it is replaced by nextInt(9)+1, which gives
                    // 1 to 9. The code therefore always lies between 100000 and 999999.
                    if (i == 0 && digit == 0) {
                        digit = randomGen.nextInt(9) + 1;
                    }
                    Pass = Pass + String.valueOf(digit);
                }

                try {
                    final String address = mail.mailAddressField.getText().toString();
                    // These values are copied into finals because the anonymous task reads them
                    // after onClick has returned.
                    final String code = Pass;
                    MailSendTask mailTask = new MailSendTask() {
                        // Runs on the main thread once the mail task finishes, so the screen is
                        // not held while the mail goes out.
                        @Override
                        protected void onPostExecute(Boolean send) {
                            if (send) {
                                SharedPreferences.Editor editor = mail.preferences.edit();
                                editor.putString("mail", address);
                                editor.putString("prov", code);
                                editor.commit();

                                Toast.makeText(mail.getApplicationContext(), R.string.enviado_bien, Toast.LENGTH_LONG).show();

                                mail.hiddenLayout.setVisibility(View.VISIBLE);
                                // Disabling the button after a successful send stops a second
                                // click from replacing the saved code.
                                mail.confirmButton.setEnabled(false);
                            } else {
                                Toast.makeText(mail.getApplicationContext(), R.string.mail_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    // The body is HTML. It holds the first message string, the code in a 24px bold
                    // span, the second message string, and then a store badge image wrapped in a
                    // link.
                    String mensaje = mail.getResources().getString(R.string.mail_mens1) + " " + "<span style=\"font-size:24px;\"><strong>" + Pass + "</strong></span>" + mail.getResources().getString(R.string.mail_mens2) + "<a href=\"https://play.google.com/store/search?q=pub:Sample Studio\">" + "<img alt=\"Get it on Google Play\" src=\"https://developer.android.com/images/brand/en_generic_rgb_wo_45.png\"/></a>";
                    // The task receives, in order: a constant first value, the recipient address,
                    // the app name and the HTML body.
                    mailTask.execute("U2m]C!8I]1+i#Ckgd=", address, mail.getResources().getString(R.string.app_name), mensaje);
                } catch (Exception error) {
                    // Nothing is saved, and the user is told the mail did not go out.
                    Log.e("SendMail", error.getMessage(), error);
                    Toast.makeText(mail.getApplicationContext(), R.string.mail_error, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Mismatch case: both fields are cleared, so the address has to be typed twice again.
            mail.mailAddressField.setText("");
            mail.mailConfirmField.setText("");
            mail.showMessage(mail.getString(R.string.mail_error_direccion_no_valida));
        }
    }
}
