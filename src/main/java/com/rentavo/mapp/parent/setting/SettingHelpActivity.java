/*
 * Shows four full-screen help pictures in a horizontal paging scroll view, with a page indicator
 * set to four pages and starting on the first. Each picture is a new ImageView added in order from
 * help1 to help4. Each one is sized to the default display's width and height, so each page fills
 * one screen.
 */
package com.rentavo.mapp.parent.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.view.MainHorizontalScrollView;
import com.rentavo.mapp.view.PageIndicatorView;

public class SettingHelpActivity extends Activity {
	private MainHorizontalScrollView helpScrollView = null;
	/**
	 * This is static so it can be reached without a reference to this activity. Each onCreate
	 * replaces it, and onDestroy clears it unless a newer help screen has replaced it.
	 */
	public static PageIndicatorView pageIndicator = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinghelp);
		helpScrollView = (MainHorizontalScrollView) this.findViewById(R.id.settingHelpScrollView);
		pageIndicator = (PageIndicatorView)this.findViewById(R.id.settingHelpPageView);

		// The count of 4 has to match the four addPage calls below.
		pageIndicator.setPageCount(4);
		pageIndicator.setCurrentIndex(0);
		Display display = this.getWindowManager().getDefaultDisplay();
		ImageView helpPic0 = new ImageView(this);
		helpPic0.setImageResource(R.drawable.help1);
		helpPic0.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY stretches each picture to the full screen size, without keeping its aspect ratio.
		helpScrollView.addPage(helpPic0, display.getWidth(), display.getHeight());
		
		ImageView helpPic1 = new ImageView(this);
		helpPic1.setImageResource(R.drawable.help2);
		helpPic1.setScaleType(ImageView.ScaleType.FIT_XY);
		helpScrollView.addPage(helpPic1, display.getWidth(), display.getHeight());
		
		ImageView helpPic2 = new ImageView(this);
		helpPic2.setImageResource(R.drawable.help3);
		helpPic2.setScaleType(ImageView.ScaleType.FIT_XY);
		helpScrollView.addPage(helpPic2, display.getWidth(), display.getHeight());
		
		ImageView helpPic3 = new ImageView(this);
		helpPic3.setImageResource(R.drawable.help4);
		helpPic3.setScaleType(ImageView.ScaleType.FIT_XY);
		helpScrollView.addPage(helpPic3, display.getWidth(), display.getHeight());
		
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pageIndicator == this.findViewById(R.id.settingHelpPageView))
			pageIndicator = null;
	}
}
