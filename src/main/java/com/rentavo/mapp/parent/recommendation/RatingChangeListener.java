/*
 * Forwards every rating change, whether or not the user made it, to showRatingLabel so the label
 * follows the bar.
 */
package com.rentavo.mapp.parent.recommendation;

import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;

class RatingChangeListener implements OnRatingBarChangeListener{
	final AppInfoRaiseActivity activity;
	
	RatingChangeListener(AppInfoRaiseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		activity.showRatingLabel(rating);
	}
}
