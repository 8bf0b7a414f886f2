/*
 * Hides the soft keyboard when the comment screen's header layout is tapped, using the comment
 * box's window token and the InputMethodManager stored by initHeaderView.
 */
package com.rentavo.mapp.parent.recommendation;

import android.view.View;
import android.view.View.OnClickListener;

class HideKeyboardClickListener implements OnClickListener {
	final AppInfoRaiseActivity activity;
	
	HideKeyboardClickListener(AppInfoRaiseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.inputMethodManager.hideSoftInputFromWindow(activity.commentEdit.getWindowToken(), 0);
	}
}
