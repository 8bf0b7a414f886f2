/*
 * Worker thread that pulls queued download tasks from the shared AppState.downloadList, streams
 * each task's URL into its file, and hands a finished APK to the package installer. Each pass
 * sleeps one second and takes the list lock. It claims the first task with status 4 by setting
 * status 2, then saves the queue and downloads. A finished download gets status 3 and a failed one
 * status 1. The loop ends when the list is null, no task waits, or DlMgrService.stopping is set;
 * the worker then clears its own static slot in DlMgrService.
 */
package com.rentavo.mapp.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;

import com.rentavo.mapp.data.ApkFileInfo;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.common.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	/**
	 * 1 or 2, selecting whether firstWorker or secondWorker in DlMgrService is cleared when this
	 * worker exits; any other value clears neither.
	 */
	private int slot=0;
	final DlMgrService service;
	public DownloadThread(DlMgrService service,int slot,Context context) {
		this.service=service;
		this.slot=slot;
	}

	public void run() {
		while(true){
			SystemClock.sleep(1000);
			if(AppState.downloadList==null){
				break;
			}
			DownloadTask task=null;
			// The claim and the status change happen under the same lock, so another worker
			// scanning the list no longer sees status 4 and cannot take the same task.
			synchronized(AppState.downloadList){
				for(int i=0;i<AppState.downloadList.size();i++){
					if(AppState.downloadList.get(i).status==4){
						task=AppState.downloadList.get(i);
						task.status=2;
						break;
					}
				}
				// The slot is cleared while the lock is still held, before the thread returns.
				if(task==null||DlMgrService.stopping){
					if(slot==1){
						DlMgrService.firstWorker=null;
					}
					if(slot==2){
						DlMgrService.secondWorker=null;
					}
					return;
				}
			}
			DownloadStore.saveQueue();

			HttpURLConnection conn=null;
			InputStream in=null;
			FileOutputStream apkStream=null;
			try {
				File apkFile=new File(task.filePath);
				// Resume decision: a missing file starts from zero, and a zero total means the
				// size is unknown, so the download restarts and overwrites. Otherwise new bytes
				// are appended after the recorded downloaded count.
				boolean append=false;
				if(!apkFile.exists()){
					task.downloaded=0;
					append=true;
				}else if(task.total==0){
					task.downloaded=0;
					append=false;
				}else{
					append=true;
				}
				conn=(HttpURLConnection)new URL(task.url).openConnection();
				// Sent only when resuming; e.g. downloaded 1000 of total 5000 requests
				// "bytes=1000-5000".
				if(task.downloaded>0)
					conn.setRequestProperty("RANGE", "bytes=" +task.downloaded +"-"+ task.total);

				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if(conn.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND){
					throw new Exception("conection net 404");
				} 
				in=conn.getInputStream();  
				// Set only while the total is unknown, and a zero total already forced downloaded
				// to 0, so no Range was sent and this is the whole file length; getContentLength
				// gives -1 when the server sends none.
				if(task.total==0){
					task.total=conn.getContentLength();
				}
				apkStream =new FileOutputStream(apkFile,append);  
				byte []buffer=new byte[4096]; 
				int len=-1;
				// Changing the task's status away from 2, or raising stopping, ends the copy after
				// the current chunk, leaving the partial file and downloaded count in place for a
				// later resume.
				while(task.status==2&&!DlMgrService.stopping){  
					len=in.read(buffer);  
					if(len==-1){  
						break;  
					}  
					apkStream.write(buffer, 0, len);
					task.downloaded+=len;
					// Flushing each chunk keeps the bytes on disk in step with downloaded; the 50
					// ms sleep paces the copy.
					apkStream.flush();
					sleep(50);
				}
				// Completion needs the byte count to equal total exactly and the task not to be
				// marked failed.
				if(task.downloaded.equals(task.total)&&task.status!=1){
					task.status=3;
					Message message=new Message();
					message.arg1=3;
					message.obj="\""+task.appName+"\"已下载完毕。";
					DownloadStore.removeDownload(task);
					ApkFileInfo apkInfo=new ApkFileInfo();
					apkInfo.id=task.id;apkInfo.filePath=task.filePath;apkInfo.packageName=task.packageName;apkInfo.appName=task.appName;apkInfo.iconUrl=task.iconUrl;apkInfo.version=task.version;apkInfo.appId=task.appId;apkInfo.size=task.size;
					// The installer is only opened if an APK exists at this path, which is built
					// from appName under external storage rather than taken from task.filePath,
					// after a one-second pause.
					String filePath=Environment.getExternalStorageDirectory()+ "/TaomeeDownload/apk/"+task.appName+".apk";
					SystemClock.sleep(1000);
					apkFile=new File(filePath);
					if(apkFile.exists()){
						AppFileHelper.record(task.packageName,2);
						service.handler.sendMessage(message);
						synchronized(AppState.installList){
							AppState.installList.add(apkInfo);
						}
						DownloadStore.save();
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// a service context, not from an activity.
						Intent intent = new Intent();    
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
						intent.setAction(Intent.ACTION_VIEW);    
						intent.setDataAndType(Uri.fromFile(apkFile),    
								"application/vnd.android.package-archive");
						service.startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including the thrown 404, marks the task failed and posts arg1=5
				// with a failure text; the partial file is kept.
				task.status=1;
				Message message=new Message();message.arg1=5;
				message.obj="\""+task.appName+"\"下载失败，请检查网络。";
				service.handler.sendMessage(message); 
			}finally{
				if(conn!=null){
					conn.disconnect();
				}
				if(in!=null){
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(apkStream!=null){
					try {
						apkStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Reached only when the download list was null; the other exits return from inside the
		// loop.
		if(slot==1){
			DlMgrService.firstWorker=null;
		}
		if(slot==2){
			DlMgrService.secondWorker=null;
		}
	}
}
