/*
 * Edits the child's profile the same way as the help-flow form: fields and icon are loaded from
 * AppState.KidInfo and the kidIcon file on resume, pickers for year, month and icon answer through
 * onActivityResult, and resumedFromResult keeps those answers from being reloaded over. Submit
 * stores the form, saves the icon, hands a request string to LogService and then either goes back,
 * when the starting intent has a true baseFlag extra, or starts ParentActivity with a true
 * baseflag extra and FLAG_ACTIVITY_SINGLE_TOP; cancel always takes the second path without saving.
 */
package com.rentavo.mapp.parent.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

public class SettingKidInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Codes used with startActivityForResult; onActivityResult checks REQUEST_CAMERA first and the
	 * other three only for OK or cancelled results.
	 */
	public final static int REQUEST_YEAR = 0;
	public final static int REQUEST_MONTH = 1;
	static final int REQUEST_ICON = 2;
	static final int REQUEST_CAMERA = 3;
	static String photoFileName = "";
	/**
	 * True from onActivityResult until the next onPause; onResume reads it, and since it runs
	 * after onActivityResult it skips reloading stored data over a fresh pick.
	 */
	private boolean resumedFromResult = false;
	InputMethodManager inputManager = null;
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
					 * Icon read by loadKidInfo; a failed read leaves the earlier value in place.
					 */
					private Drawable kidIconDrawable = null;
					/**
					 * Becomes true only when a picked image is decoded and shown, and adds 0x02 to
					 * the submit flags.
					 */
					private boolean iconChanged = false;


					//初始化控件
					private void initViews() {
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
						mainLayout.setOnClickListener(this);
						contentLayout.setOnClickListener(this);
						kidIconLayout.setOnClickListener(this);
						submitTextView.setOnClickListener(this);
						cancelTextView.setOnClickListener(this);
					}

					/**
					 * Copies the stored profile into the form and puts the cursor after the name;
					 * runs from onResume only when no picker result has just arrived.
					 */
					private void loadKidInfo() {
						kidNameEdit.setText(AppState.KidInfo.name);
						kidNameEdit.setSelection(kidNameEdit.getText().length());
						birthYearTextView.setText(AppState.KidInfo.birthYear);
						birthMonthTextView.setText(AppState.KidInfo.birthMonth);
						// Only the exact girl value checks the girl button; every other sex value,
						// empty included, checks the boy button.
						if (AppState.KidInfo.sex.equals("女"))
							girlRadio.setChecked(true);
						else
							boyRadio.setChecked(true);
						try {
							// Opens the file that submit saves as kidIcon; a missing file raises
							// an IOException that is printed, and the image is then left as it
							// was.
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
					 * Gets the path of the most recent external image by sorting on _ID descending
					 * and reading column 1, DATA, of the first row. The result is null when there
					 * is no cursor or the cursor is empty.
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
					 * Builds a titled list dialog; KidInfoIconPickListener receives the chosen
					 * index together with this activity, and cancel simply closes the dialog.
					 */
					public void showAvatarChoices(CharSequence[] avatarChoices) {
						AlertDialog.Builder builder;
						builder = new AlertDialog.Builder(this);
						builder.setTitle("头像设置");
						builder.setItems(avatarChoices, new KidInfoIconPickListener(this));
						builder.setNegativeButton("取消", null);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}

					@Override
					protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
						resumedFromResult = true;
						// The camera result ignores resultCode and takes the newest media store
						// image, not data from the returned intent.
						if (requestCode == REQUEST_CAMERA) {
							final String filename = queryLatestImagePath();
							final Bitmap bitmap = decodeBitmap(filename,3);
							// When decoding fails the old icon stays and iconChanged is not set.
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
									// The last character is cut off so the year can be shown and
									// parsed as a number.
									year = year.substring(0, year.length()-1);
									birthYearTextView.setText(year);
									Calendar calendar = Calendar.getInstance();
									int currentYear = calendar.get(Calendar.YEAR);
									int currentMonth = calendar.get(Calendar.MONTH)+1;
									// When the chosen year is this year, a blank month or one
									// later than the current month is replaced by the current
									// month, e.g. shown month 11 with current month 4 becomes 4.
									if ((currentYear == Integer.parseInt(year)) && ((birthMonthTextView.getText()).equals("")||(currentMonth < Integer.parseInt(birthMonthTextView.getText().toString()))))
										birthMonthTextView.setText(currentMonth + "");
									break;
								case REQUEST_MONTH:
									String month = extras.getString("month");
									// Same trimming as the year, e.g. 7月 from the month list
									// becomes 7.
									month = month.substring(0,month.length()-1);
									birthMonthTextView.setText(month);
									break;
								case REQUEST_ICON:
									final Uri imageUri = intent.getData();
									// getPath is tried first, and queryPathFromUri is used only
									// when that path is empty.
									String pathString = ContextHelper.getPath(imageUri);
									if (StringChecker.isEmpty(pathString))
										pathString = queryPathFromUri(imageUri);
									final String filetype = FileUtils.getExtension(pathString);
									final String mediaType = MediaTypeMap.getMediaType(filetype);
									// The extension decides: only a photo media type is decoded
									// and shown, and anything else gets a toast.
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
					 * Single click handler for every view wired up in initViews, dispatched on the
					 * view id.
					 */
					public void onClick(View v) {
						int id = v.getId();
						switch (id) {
						case R.id.mainLayout:
						case R.id.contentLayout:
							inputManager.hideSoftInputFromWindow(kidNameEdit.getWindowToken(), 0);
							break;
						case R.id.cancelTextView:
							// Cancel leaves without storing anything, starting ParentActivity with
							// a true baseflag extra and FLAG_ACTIVITY_SINGLE_TOP.
							Intent i = new Intent(this,ParentActivity.class);
							i.putExtra("baseflag", true);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							break;
						case R.id.submitTextView:
							String kidName = kidNameEdit.getText().toString();
							String birthYear = birthYearTextView.getText().toString();
							String birthMonth = birthMonthTextView.getText().toString();
							// An empty name is rejected before charAt(0) is read, so that call
							// always has a character; both rejections break out before anything is
							// saved.
							if ((kidName.equals(""))){
								Toast.makeText(SettingKidInfoActivity.this, "请输入宝宝名字", Toast.LENGTH_SHORT).show();
								break;
							}
							else if (kidName.charAt(0) == ' ') {
								Toast.makeText(SettingKidInfoActivity.this, "宝宝名字不能以空格开始", Toast.LENGTH_SHORT).show();
								break;
							}
							AppState.KidInfo.name = kidNameEdit.getText().toString();
							AppState.KidInfo.birthYear = birthYear;
							AppState.KidInfo.birthMonth = birthMonth;
							Calendar calendar = Calendar.getInstance();
							int currentYear = calendar.get(Calendar.YEAR);
							// Age counts only years, e.g. a birth year five below the current year
							// gives 5; with no birth year the age is left unchanged.
							if (!(AppState.KidInfo.birthYear.equals("")))
								AppState.KidInfo.age = currentYear - Integer.parseInt(AppState.KidInfo.birthYear);
							// Sex code sent with the request: 1 for boy, otherwise it stays 2.
							int sex = 2;
							if (boyRadio.isChecked()) {
								AppState.KidInfo.sex = "男";
								sex = 1;
							}
							else
								AppState.KidInfo.sex = "女";
							// Whatever background the image shows is written to kidIcon, changed
							// or not, for loadKidInfo to read next time.
							ImageCache.saveToInternalStorage(kidPicImage.getBackground(), "kidIcon");
							// Starts at 0x05; a new icon ORs in 0x02 and a non-empty birth year
							// ORs in 0x08, e.g. only a birth year gives 0x0D.
							int flags = 0x05;
							if (iconChanged)
								flags |= 0x02;
							if (!(AppState.KidInfo.birthYear.equals("")))
								flags |= 0x08;
							// KidInfo is saved before the request string is built from its birth
							// value.
							AppState.KidInfo.save();
							try {
								// The name is URL-encoded as UTF-8 and birth, sex and flags
								// appended; AppState.prepareRequest's string is passed to
								// LogService.addLog, and any exception is printed without stopping
								// the return below.
								String url = AppState.prepareRequest("http://api.babyapp.example/andr_app?channel=9&vers=1&cmd=81&new=0&name=" + URLEncoder.encode(kidNameEdit.getText().toString(), "utf-8")
										+ "&birth=" + AppState.KidInfo.getBirth() + "&sex=" + sex + "&flags=" + flags);
								LogService.addLog(url);
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
							// Reads the starting intent's baseFlag extra, false when absent; true
							// means simply going back, otherwise ParentActivity is started as
							// cancel does.
							if (getIntent().getBooleanExtra("baseFlag", false) == true)
								onBackPressed();
							else {
								Intent intent = new Intent(this,ParentActivity.class);
								intent.putExtra("baseflag", true);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							}
							Toast.makeText(SettingKidInfoActivity.this, "宝宝信息设置成功", Toast.LENGTH_SHORT).show();
							break;
						case R.id.kidIconLayout:
							inputManager.hideSoftInputFromWindow(kidNameEdit.getWindowToken(), 0);
							// Asks any app that returns images to pick one; the URI returns under
							// REQUEST_ICON.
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
							// The month picker uses this year to shorten its list to the current
							// month when the year is the current year.
							intentMonth.putExtra("year", birthYearTextView.getText().toString());
							startActivityForResult(intentMonth, REQUEST_MONTH);
							break;
						}

					}

					/** Called when the activity is first created. */
					@Override
					protected void onCreate(Bundle savedInstanceState) {
						super.onCreate(savedInstanceState);
						setContentView(R.layout.settingkidinfo);
						// Views are wired up once here; their content comes from onResume.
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
						// Stored data is loaded on first show and on return from other screens,
						// but skipped right after a picker result.
						if (!resumedFromResult) {
							loadKidInfo();
						}
					}

					}
