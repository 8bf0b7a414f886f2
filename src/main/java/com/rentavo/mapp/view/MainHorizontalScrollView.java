/*
 * Pages between child views added with addPage, keeping each page's width so the view can snap to
 * the start of the current page when a touch ends. Swipes longer than 80 pixels move one page, a
 * forward swipe on page index 3 leaves the sequence instead, and each snap updates the static
 * indicator in SettingHelpActivity.
 */
package com.rentavo.mapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.setting.SettingHelpActivity;
import com.rentavo.mapp.parent.setting.SettingHelpKidInfoActivity;

import java.util.ArrayList;

public class MainHorizontalScrollView extends HorizontalScrollView {
	private ArrayList<Integer> pageWidths;
	private LinearLayout container;
	private Context context = null; 
	private int currentPage = 0; 
	
	
	int lastOffset = 0; 

	int touchDownX = 0;
	
	public MainHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.pageWidths = new ArrayList<Integer>();
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void addPage(View child, int width, int height)
	{
		container.addView(child, width, height);
		pageWidths.add(width);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass runs first so the content follows the finger during the drag; the snap
		// below then sets where it settles.
		super.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			touchDownX = (int) event.getX();
		} 
		else if (event.getAction() == MotionEvent.ACTION_UP) { 
			int touchUpX = (int) event.getX();
			
			if((touchUpX-touchDownX)>80){
				if(currentPage>0)
					currentPage--;
			}else if((touchUpX-touchDownX)<-80){
				if(currentPage<this.pageWidths.size()){
					//点开完成时
					if(currentPage==3){
						// The kid-info screen opens once per true flag because the flag is cleared
						// first; later forward swipes call onBackPressed, which needs context to
						// be an Activity.
						if(AppState.showKidInfo){
							AppState.showKidInfo = false;
							Intent intent = new Intent(context,SettingHelpKidInfoActivity.class);
							 context.startActivity(intent);					
						}else{							
							((Activity)context).onBackPressed();							
						}					
					}else{
						//不是完成一页时,向右边移动
						currentPage++;
					}
				}
			}
		
			// The offset is the sum of the widths before the current page, so with 480-pixel pages
			// page 2 scrolls to 960.
			int offset = 0; 
			for (int i = 0; i < currentPage; i++) { 
				offset += pageWidths.get(i);
			} 
			
			smoothScrollTo(offset, 0); 
			SettingHelpActivity.pageIndicator.setCurrentIndex(currentPage);
		
		} 
		
		return true; 
	}
	
}
