/*
 * A DialogPreference that can be declared in XML; onDialogClosed adds nothing, so closing behaves
 * as in the base class.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class DialogPref extends DialogPreference {

    public DialogPref(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}

}
