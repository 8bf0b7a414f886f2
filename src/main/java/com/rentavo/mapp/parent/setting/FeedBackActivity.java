/*
 * Shows the feedback form and wires its submit button to FeedBackSubmitListener, which gets this
 * activity and can read the two package-visible input fields. initViews has to run after
 * setContentView, because it looks the views up in the feedback layout.
 */
package com.rentavo.mapp.parent.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavo.mapp.R;

public class FeedBackActivity extends Activity {
	private TextView submitView = null;
	EditText feedbackEdit = null;
	EditText connectInfoEdit = null;
	private View.OnClickListener submitClickListener = new FeedBackSubmitListener(FeedBackActivity.this);

	
	private void initViews() {
		submitView = (TextView) this.findViewById(R.id.submitTextView);
		feedbackEdit = (EditText) this.findViewById(R.id.feedbackContent);
		connectInfoEdit = (EditText) this.findViewById(R.id.connectInfo);
		
		submitView.setOnClickListener(submitClickListener);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initViews();
		
	}
}
