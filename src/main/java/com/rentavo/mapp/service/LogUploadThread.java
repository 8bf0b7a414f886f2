/*
 * Background thread that sends the URLs queued in LogService.pendingLogs as GET requests, one at a
 * time and in order. It loads the saved queue first, then peeks at the head under the list lock.
 * The head is removed and the queue saved only on HTTP 200, so a failed request is retried after
 * 200 ms. An empty queue waits a minute, and when service.stopped is set the loop ends and saves
 * once more.
 */
package com.rentavo.mapp.service;

import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;

public class LogUploadThread extends Thread{
	final LogService service;

	public LogUploadThread(LogService service) {
		this.service=service;
	}

	public void run() {
		LogService.loadLogs();
		while(true){
			if(service.stopped){
				break;
			}
			String path=null;
			synchronized(LogService.pendingLogs){
				if(!LogService.pendingLogs.isEmpty()){
					// Peeked, not removed, so an entry survives until its upload succeeds.
					path=LogService.pendingLogs.getFirst();
				}
			}
			if(path==null){
				SystemClock.sleep(1000*60);
			}else{
				HttpURLConnection conn=null;
				try {
					URL url=new URL(path);
					conn=(HttpURLConnection)url.openConnection();

					conn.setConnectTimeout(1000*10);
					if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){ 
						synchronized(LogService.pendingLogs){
							LogService.pendingLogs.removeFirst();
						}
						LogService.saveLogs();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(conn!=null){
						conn.disconnect();
					}
				}
				SystemClock.sleep(200);
			}
		}
		LogService.saveLogs();
	}
}
