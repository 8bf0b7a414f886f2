/*
 * Keeps the comment box of AppInfoRaiseActivity at four lines, with the cursor after its text.
 */
package com.rentavo.mapp.parent.recommendation;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class EditFocusListener implements OnFocusChangeListener {
	final AppInfoRaiseActivity activity;
	
	EditFocusListener(AppInfoRaiseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
			// Runs on both gaining and losing focus, since hasFocus is not checked.
			activity.commentEdit.setSelection(activity.commentEdit.getText().toString().length());		
			activity.commentEdit.setLines(4);
	}
}
