/*
 * Lets the user edit the child's name, birth year and month, sex and icon in a form filled from
 * AppState.KidInfo and the internal file kidIcon each time the activity resumes without a pending
 * result. Year, month and icon are chosen in other activities started for a result, and
 * onActivityResult writes their answers into the form and sets resumedFromResult so the next
 * onResume keeps them. Submit validates the name, copies the form into AppState.KidInfo, saves the
 * icon and KidInfo, passes a request string to LogService and returns to ParentActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.rentavo.mapp.parent.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.helper.ContextHelper;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;
import com.rentavo.mapp.tool.BaseActivity;
import com.rentavo.mapp.tool.DensityUtil;
import com.rentavo.mapp.tool.FileUtils;
import com.rentavo.mapp.tool.ImageCache;
import com.rentavo.mapp.tool.MediaTypeMap;
import com.rentavo.mapp.tool.StringChecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Calendar;

public class SettingHelpKidInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult;
	 * REQUEST_CAMERA is tested before the result code is looked at.
	 */
	public final static int REQUEST_YEAR = 0;
	public final static int REQUEST_MONTH = 1;
	static final int REQUEST_ICON = 2;
	static final int REQUEST_CAMERA = 3;
	static String photoFileName = "";
	/**
	 * onActivityResult runs before onResume and sets this, and onPause clears it; while it is true
	 * onResume skips loadKidInfo, so a just-picked year, month or icon is not replaced by the
	 * stored values.
	 */
	private boolean resumedFromResult = false;
	InputMethodManager inputManager = null;
	private ImageView headImage = null;//头像图片ImageView
	private LinearLayout mainLayout = null,
								contentLayout = null;
	private RelativeLayout kidIconLayout = null;
	private ImageView kidPicImage = null;//孩子图片ImageView
	private EditText kidNameEdit = null;//孩子姓名EditText
	private RadioButton boyRadio = null,
									 girlRadio = null;//使用单选按钮RadioButton
	private TextView birthYearTextView = null,
			birthMonthTextView = null;//孩子出生日期
	private TextView submitTextView = null,
									cancelTextView = null;
	/**
	 * Holds the last icon read from the kidIcon file and keeps that value when a later read fails.
	 */
	private Drawable kidIconDrawable = null;
	/**
	 * Set only after a camera or gallery image is decoded and shown; on submit it adds 0x02 to the
	 * flags.
	 */
	private boolean iconChanged = false;
	
	
	//初始化控件
	private void initViews() {
		headImage = (ImageView)findViewById(R.id.headImageView);
		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		kidIconLayout = (RelativeLayout)findViewById(R.id.kidIconLayout);
		kidPicImage = (ImageView)findViewById(R.id.kidPicImageView);
		submitTextView = (TextView)findViewById(R.id.submitTextView);
		cancelTextView = (TextView)findViewById(R.id.cancelTextView);
		kidNameEdit = (EditText)findViewById(R.id.kidNameSettingEditText);
		boyRadio = (RadioButton)findViewById(R.id.boyRadio);
		girlRadio = (RadioButton)findViewById(R.id.girlRadio);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		birthYearTextView = (TextView)findViewById(R.id.kidBirthYearSettingTextView);
		birthMonthTextView  = (TextView)findViewById(R.id.kidBirthMonthSettingTextView);
		birthMonthTextView.setOnClickListener(this);
		birthYearTextView.setOnClickListener(this);
		// The header image gets one fifth of the screen height, e.g. a 1920-pixel-tall display
		// gives a 384-pixel header.
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dm.heightPixels / 5);
		headImage.setLayoutParams(params);
		// Taps on the background layouts reach onClick, which hides the soft keyboard.
		mainLayout.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		kidIconLayout.setOnClickListener(this);
		submitTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
		cancelTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Fills the form from AppState.KidInfo and the saved icon; onResume calls it unless a picker
	 * result has just arrived.
	 */
	private void loadKidInfo() {
		kidNameEdit.setText(AppState.KidInfo.name);
		kidNameEdit.setSelection(kidNameEdit.getText().length());
		birthYearTextView.setText(AppState.KidInfo.birthYear);
		birthMonthTextView.setText(AppState.KidInfo.birthMonth);
		// Any sex text other than the girl value, an empty one included, checks the boy button.
		if (AppState.KidInfo.sex.equals("女"))
			girlRadio.setChecked(true);
		else
			boyRadio.setChecked(true);
		try {
			// Reads the file that submit writes under the name kidIcon; when it is missing the
			// IOException is printed and the image keeps whatever background it already had.
			InputStream kidIconStream = ParentActivity.mGlobalApplication.openFileInput("kidIcon");
			kidIconDrawable = Drawable.createFromStream(kidIconStream, "kidIcon");
			kidIconStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (kidIconDrawable != null)
			kidPicImage.setBackgroundDrawable(kidIconDrawable);
	}
	
	/**
	 * Returns the file path of the newest external image: rows are sorted by _ID descending and
	 * only the first row's column 1, the DATA column of the projection, is read. Returns null when
	 * the query gives no cursor or no rows.
	 */
	protected String queryLatestImagePath() {
        String[] projection = {
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.ImageColumns._ID + " desc");
        String path = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int count = 0;
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToFirst()) {
                    path = cursor.getString(count + 1);
                    break;
                }
            }
        }
        return path;
    }
	
	/**
	 * Shows a list dialog of avatar choices; a tapped item is handled by
	 * HelpKidInfoIconPickListener built with this activity, and the cancel button only closes the
	 * dialog.
	 */
	public void showAvatarChoices(CharSequence[] avatarChoices) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.arrow);
		builder.setTitle("头像设置");
		builder.setItems(avatarChoices, new HelpKidInfoIconPickListener(this));
		builder.setNegativeButton("取消", null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		resumedFromResult = true;
		// The camera result is handled whatever the resultCode. The image comes from the newest
		// media store entry, not from the returned intent.
		if (requestCode == REQUEST_CAMERA) {
			final String filename = queryLatestImagePath();
			final Bitmap bitmap = decodeBitmap(filename,3);
			// A missing or undecodable image leaves the current icon and iconChanged as they were.
			if (bitmap != null) {
				final BitmapDrawable bitmapDrawable = new BitmapDrawable(
						DensityUtil.scaleBitmap(bitmap));
				kidPicImage.setBackgroundDrawable(bitmapDrawable);
				iconChanged = true;
			}
		}
		else if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				switch(requestCode) {
					case REQUEST_YEAR:
						String year = extras.getString("year");
						// Drops the last character of the picker's text so the rest can be shown
						// and parsed as a number.
						year = year.substring(0, year.length()-1);
						birthYearTextView.setText(year);
						Calendar calendar = Calendar.getInstance();
						int currentYear = calendar.get(Calendar.YEAR);
						int currentMonth = calendar.get(Calendar.MONTH) + 1;
						// A chosen year equal to the current year pulls the month back to the
						// current month when no month is set or the set one lies ahead, e.g.
						// current month 5 and shown month 8 gives 5; the empty check comes first
						// so an empty month is never parsed.
						if ((currentYear == Integer.parseInt(year)) && (birthMonthTextView.getText().equals("") || (currentMonth < Integer.parseInt(birthMonthTextView.getText().toString()))))
							birthMonthTextView.setText(currentMonth + "");
						break;
					case REQUEST_MONTH:
						String month = extras.getString("month");
						// e.g. the entry 3月 from SettingKidInfoMonthActivity becomes 3.
						month = month.substring(0,month.length() - 1);
						birthMonthTextView.setText(month);
						break;
					case REQUEST_ICON:
						final Uri imageUri = intent.getData();
						// ContextHelper.getPath is tried first, and an empty result falls back to
						// queryPathFromUri on the same URI.
						String pathString = ContextHelper.getPath(imageUri);
			            if (StringChecker.isEmpty(pathString))
			                pathString = queryPathFromUri(imageUri);
			            final String filetype = FileUtils.getExtension(pathString);
			            final String mediaType = MediaTypeMap.getMediaType(filetype);
			            // Only files whose extension MediaTypeMap maps to photo are decoded; any
			            // other type shows a toast and keeps the current icon.
			            if ("photo".equals(mediaType)) {
							final Bitmap bitmap = decodeBitmap(pathString,3);
							if (bitmap != null) {
								final BitmapDrawable bitmapDrawable = new BitmapDrawable(
										DensityUtil.scaleBitmap(bitmap));
								kidPicImage.setBackgroundDrawable(bitmapDrawable);
								iconChanged = true;
							}
			            } else
			                Toast.makeText(this, "请选择图片文件！", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		}
	
	/**
	 * Handles every click registered in initViews: background taps hide the keyboard, cancel and
	 * submit go back to ParentActivity, and the icon and date fields open pickers for a result.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mainLayout:
		case R.id.contentLayout:
			inputManager.hideSoftInputFromWindow(kidNameEdit.getWindowToken(), 0);
			break;
		case R.id.cancelTextView:
			Intent i = new Intent(this,ParentActivity.class);
			// With CLEAR_TOP, when ParentActivity is already in the task the activities above it,
			// this one included, are finished, and no edits are saved on this path.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.submitTextView:
			String kidName = kidNameEdit.getText().toString();
			String birthYear = birthYearTextView.getText().toString();
			String birthMonth = birthMonthTextView.getText().toString();
			// The empty check runs first so charAt(0) below always has a character; either failure
			// breaks out before anything is stored.
			if ((kidName.equals(""))){
				Toast.makeText(SettingHelpKidInfoActivity.this, "请输入宝宝名字", Toast.LENGTH_SHORT).show();
				break;
			}
			else if (kidName.charAt(0) == ' ') {
				Toast.makeText(SettingHelpKidInfoActivity.this, "宝宝名字不能以空格开始", Toast.LENGTH_SHORT).show();
				break;
			}
			AppState.KidInfo.name = kidNameEdit.getText().toString();
			AppState.KidInfo.birthYear = birthYear;
			AppState.KidInfo.birthMonth = birthMonth;
			Calendar calendar = Calendar.getInstance();
			int currentYear = calendar.get(Calendar.YEAR);
			// Age is whole years from the birth year alone, e.g. a birth year three below the
			// current year gives 3; an empty year keeps the previous age.
			if (!(AppState.KidInfo.birthYear.equals("")))
				AppState.KidInfo.age = currentYear - Integer.parseInt(AppState.KidInfo.birthYear);
			// Numeric sex for the request: stays 1 when the boy button is checked, becomes 2
			// otherwise.
			int sex = 1;
			if (boyRadio.isChecked())
				AppState.KidInfo.sex = "男";
			else {
				AppState.KidInfo.sex = "女";
				sex = 2;
			}
			// The shown background is saved under kidIcon even when iconChanged is false;
			// loadKidInfo reads this file back.
			ImageCache.saveToInternalStorage(kidPicImage.getBackground(), "kidIcon");
			// Starts at 0x05, then 0x02 is ORed in for a new icon and 0x08 for a known birth year,
			// e.g. both together give 0x0F.
			int flags = 0x05;
			if (iconChanged)
				flags |= 0x02;
			if (!(AppState.KidInfo.birthYear.equals("")))
				flags |= 0x08;
			AppState.KidInfo.save();
			try {
				// The name is URL-encoded as UTF-8 before birth, sex and flags are appended; the
				// string from AppState.prepareRequest goes to LogService.addLog, and any exception
				// is only printed so navigation still happens.
				String url = AppState.prepareRequest("http://api.babyapp.example/andr_app?channel=9&vers=1&cmd=81&new=1&name=" + URLEncoder.encode(kidNameEdit.getText().toString(), "utf-8")
						+ "&birth=" + AppState.KidInfo.getBirth() + "&sex=" + sex + "&flags=" + flags);
				LogService.addLog(url);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			Intent intent = new Intent(this,ParentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Toast.makeText(SettingHelpKidInfoActivity.this, "宝宝信息设置成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.kidIconLayout:
			inputManager.hideSoftInputFromWindow(kidNameEdit.getWindowToken(), 0);
			// Lets any app that can return an image answer; its URI comes back under REQUEST_ICON.
			Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
			choosePictureIntent.setType("image/*");
			startActivityForResult(choosePictureIntent, REQUEST_ICON);
			break;
		case R.id.kidBirthYearSettingTextView:
			Intent intentYear = new Intent(this,SettingKidInfoYearActivity.class);
			intentYear.putExtra("year", birthYearTextView.getText().toString());
			startActivityForResult(intentYear, REQUEST_YEAR);
			break;
		case R.id.kidBirthMonthSettingTextView:
			Intent intentMonth = new Intent(this,SettingKidInfoMonthActivity.class);
			intentMonth.putExtra("month", birthMonthTextView.getText().toString());
			// The year goes along so SettingKidInfoMonthActivity can list only months up to the
			// current one when the year is the current year.
			intentMonth.putExtra("year", birthYearTextView.getText().toString());
			startActivityForResult(intentMonth, REQUEST_MONTH);
			break;
		}
		
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinghelpkidinfo);
		initViews();
	}

	/** Called when the activity is entering on pause status. */
	@Override
	protected void onPause() {
		super.onPause();
		resumedFromResult = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads stored data on first show and on return from other screens, but not right after
		// a picker result.
		if (!resumedFromResult) {
			loadKidInfo();
		}
	}
	
}
