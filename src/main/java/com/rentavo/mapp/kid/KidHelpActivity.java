/*
 * Help screen shown before kid mode when no default home is chosen. Its go button opens the kid
 * home and finishes this screen, so Back does not return to it.
 */
package com.rentavo.mapp.kid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentavo.mapp.R;

/**
 * @ClassName: KidHelpActivity
 * @Description: 未选择默认桌面时：说明如何把本应用设为桌面，然后进入儿童模式.
 */
public class KidHelpActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kidhelp);
		this.findViewById(R.id.kidHelpGoTextView).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, KidActivity.class));
		finish();
	}
}
