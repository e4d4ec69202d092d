/*
 * Spinner that, before every setSelection call, uses reflection to set the inherited
 * mOldSelectedPosition field to INVALID_POSITION.
 */
package com.lorvonex.alarmaantirobo;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.lang.reflect.Field;

public class ResetSpinner extends Spinner {

    public ResetSpinner(Context context) {
        super(context);
    }

    // Resets the remembered selection so that selecting the same position again is still reported
    private void clearOldSelection() {
        try {
            // The field is looked up three superclass steps above the runtime class. A subclass of
            // ResetSpinner would shift that lookup one level up. If the field is not found, the
            // exception is swallowed and the selection goes ahead as usual.
            Field f = getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mOldSelectedPosition");
            f.setAccessible(true);
            f.setInt(this, AdapterView.INVALID_POSITION);
        } catch (Exception e) {
        }
    }

    @Override
    public void setSelection(int position) {
        clearOldSelection();
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        clearOldSelection();
        super.setSelection(position, animate);
    }
}
