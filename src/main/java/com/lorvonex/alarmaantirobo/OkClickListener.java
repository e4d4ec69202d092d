/*
 * Dialog button listener that closes the Mail screen reached through the CodeVerifyListener it was
 * built with.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {

	final CodeVerifyListener codeVerifyListener;

	OkClickListener(CodeVerifyListener codeVerifyListener) {
		this.codeVerifyListener = codeVerifyListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		codeVerifyListener.mailActivity.close();
	}

}
