/*
 * Downloads a file from an HTTP or HTTPS URL on a background thread into a fixed folder on
 * external storage, then asks the system to open it with a MIME type chosen from its extension.
 * onPreExecute shows the caller's ProgressDialog, and doInBackground publishes percentages that
 * onProgressUpdate applies to it. At the end the dialog is cancelled and the caller's Handler gets
 * message 0 on success or 1 on failure.
 */
package com.rentavo.mapp.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, String, Void> {

	private ProgressDialog progressDialog;
	private String url;
	private Handler handler;
	private Context context;
	private String extension = "";
	private String fileName = "";

	public DownloadTask(Context context, ProgressDialog progressDialog,
			String url, Handler handler) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.handler = handler;
		this.url = url;
		int dot = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
		extension = dot < url.length() ? url.substring(dot + 1).toLowerCase() : "";
		fileName = url.substring(url.lastIndexOf("/") + 1, dot);
	}

	/**
	 * 根据文件后缀名获得对应的MIME类.
	 * 
	 * @param file
	 */
	private String getMimeType(File file) {
		String type = "*";
		String fName = file.getName();
		// 获取后缀名前的分隔符"."在fName中的位置.
		int dotIndex = fName.lastIndexOf(".");
		// 获取文件后缀名.
		String end = fName.subSequence(dotIndex + 1, fName.length()).toString();
		if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			if (end.equals("mp3") || end.equals("m4a") || end.equals("mid")
					|| end.equals("xmf") || end.equals("ogg")
					|| end.equals("wav")) {
				type = "audio";
			} else if (end.equals("3gp") || end.equals("mp4")) {
				type = "video";
			} else if (end.equals("jpg") || end.equals("gif")
					|| end.equals("png") || end.equals("jpeg")
					|| end.equals("bmp")) {
				type = "image";
			}
			type += "/*";
		}
		return type;
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpURLConnection con = null;
		InputStream is = null;
		FileOutputStream oSavedFile = null;
		try {
			// Only network URLs are handled; for any other URL the task returns without cancelling
			// the dialog or messaging the handler.
			if (URLUtil.isNetworkUrl(url)){ 
				URL address=new URL(url); 
				con=(HttpURLConnection)address.openConnection();					
				// getContentLength is -1 when the server sends no length, and the guard in the
				// loop then suppresses progress updates.
				int totalLength = con.getContentLength(); 

				// Any non-200 status leaves is null, which throws below and is reported through
				// the catch as message 1.
				if(con.getResponseCode()==HttpURLConnection.HTTP_OK)
					is=con.getInputStream();
				
				if (is == null)
					throw new RuntimeException("stream is null");

				String f = Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/";
				File dir = new File(f);
				if (!dir.exists())
					System.out.println(dir.mkdirs());

				File myFile = new File(Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/" + fileName + "." + extension);
				if (!myFile.exists()) {
					try {
						myFile.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				oSavedFile = new FileOutputStream(myFile);
				long nTotalRead = 0;
				byte buf[] = new byte[128];		
				do {

					int numread = is.read(buf);

					// read returns -1 at end of stream, and this is the loop's only exit.
					if (numread <= 0)
					{
						break;
					}

					oSavedFile.write(buf, 0, numread);
					nTotalRead += numread;
					// The percentage uses long arithmetic, so 5,000 of 20,000 bytes read gives 25.
					if (totalLength > 0)
						publishProgress(String.valueOf((int) (nTotalRead * 100 / totalLength))); 

				} while (true);

				progressDialog.cancel();
				handler.sendEmptyMessage(0);
				openFile(myFile);

			}

		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			handler.sendEmptyMessage(1);
		} finally {
			try {
				if (oSavedFile != null)
					oSavedFile.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (con != null)
				con.disconnect();
		}
		return null;
	}

	/**
	 * 打开文件.
	 * 
	 * @param f
	 */
	public void openFile(File f) {
		Intent intent = new Intent();
		// NEW_TASK lets startActivity work when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMimeType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		context.startActivity(intent);

	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// The value arrives as a percentage string from doInBackground and is parsed back to an
		// int on the UI thread.
		progressDialog.setProgress(Integer.parseInt(values[0]));
		super.onProgressUpdate(values);
	}

}
