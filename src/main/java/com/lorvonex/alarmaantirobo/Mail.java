/*
 * Screen for entering an e-mail address and a verification code, applying the saved language, an
 * up arrow in the action bar and the saved background colour. When an address is already stored
 * under "mail", both address fields are prefilled, the confirm button is enabled and focus moves
 * to the code field. Sending, resending, code checking, text watching and keyboard actions are
 * handled by separate listener objects, each given this activity. close and showMessage let those
 * objects finish the screen or show a long toast.
 */
package com.lorvonex.alarmaantirobo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Locale;

public class Mail extends Activity
{
	SharedPreferences preferences;
	Configuration configuration;
	Button confirmCodeButton;
	EditText codeField;
	/**
	 * The address and its confirmation copy; both are prefilled with the same stored value.
	 */
	EditText mailAddressField, mailConfirmField;
	Button confirmButton;

	private Button resendButton;
	
	private LinearLayout mailLayout;
	/**
	 * Found in onCreate but not otherwise used in this class.
	 */
	LinearLayout hiddenLayout;


	/***Cerrar el activity*/

	final void close()
	{
		finish();
	}

	/**Establecer color del contenido de fondo segun color seleccionado*/
	private void applyBackgroundColor()
	{
		switch(preferences.getInt("color", 0))
		{
		case 0:
			mailLayout.setBackgroundColor(getResources().getColor(R.color.white_red));
			break;
		case 1:
			mailLayout.setBackgroundColor(getResources().getColor(R.color.white_blue));
			break;
		case 2:
			mailLayout.setBackgroundColor(getResources().getColor(R.color.white_green));
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeUp()
	{
		// getActionBar is only available from Honeycomb on, so older SDKs skip the call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void showMessage(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		preferences = getSharedPreferences("Opciones", MODE_PRIVATE);
		configuration = new Configuration(getResources().getConfiguration());

		// Index 0 keeps the device locale and 1 to 3 force English, Spanish or Catalan; this must
		// run before setContentView.
		switch(preferences.getInt("idioma", 0))
		{
		case 0:
			configuration.locale = Locale.getDefault();
			break;
		case 1:
			configuration.locale = new Locale("en");
			break;
		case 2:
			configuration.locale = new Locale("es");
			break;
		case 3:
			configuration.locale = new Locale("ca");
			break;
		}
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

		setTitle(R.string.title_activity_mail);
		setContentView(R.layout.mail);

		enableHomeUp();
		//layout
		mailLayout = (LinearLayout) findViewById(R.id.mail_linear);

		//layouts
		hiddenLayout = (LinearLayout) findViewById(R.id.oculto);
		//Buttons
		confirmCodeButton = ((Button) findViewById(R.id.conf_code));
		confirmButton = ((Button) findViewById(R.id.boton_comf));
		resendButton = ((Button) findViewById(R.id.resend_mail));
		//Fields
		mailAddressField = ((EditText) findViewById(R.id.mailadress));
		mailConfirmField = ((EditText) findViewById(R.id.mail2));
		codeField = ((EditText) findViewById(R.id.codigo));

		// "false" is the default meaning no address is stored; equalsIgnoreCase means a stored
		// "FALSE" also counts as none.
		if (!preferences.getString("mail", "false").equalsIgnoreCase("false"))
		{
			mailAddressField.setText(preferences.getString("mail", "false"));

			mailConfirmField.setText(mailAddressField.getText().toString());

			// Only a stored address enables the confirm button here; otherwise it keeps its state
			// from the layout.
			confirmButton.setEnabled(true);
			codeField.requestFocus();
		}
		// Each listener receives this activity so it can read the fields and call back into it.
		confirmButton.setOnClickListener(new MailSendClickListener(this));
		resendButton.setOnClickListener(new MailResendListener(this));
		confirmCodeButton.setOnClickListener(new CodeVerifyListener(this));
		mailConfirmField.addTextChangedListener(new MailConfirmWatcher(this));
		codeField.addTextChangedListener(new CodeWatcher(this));
		mailAddressField.setOnEditorActionListener(new MailFocusListener(this));
		mailConfirmField.setOnEditorActionListener(new MailSendOnDoneListener(this));
		codeField.setOnEditorActionListener(new MailEnterClickListener(this));

		// Must come after mailLayout is found, since it sets that layout's background.
		applyBackgroundColor();


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean reuturnValue = false;
		switch (item.getItemId()) {
			// The action bar's up arrow closes the screen and reports the item as handled.
			case android.R.id.home:
				finish();
				reuturnValue = true;
				break;

			default:
				// Any other item falls back to the default handling and its result.
				reuturnValue =  super.onOptionsItemSelected(item);
				break;
		}
		return reuturnValue;
	}
}
