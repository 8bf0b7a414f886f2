/*
 * Loads remote images as Drawables through three tiers: a static map of soft references shared by
 * all instances, PNG files in a cache folder on external storage, and an HTTP download queued on a
 * single-thread executor through DrawableLoadTask. getDrawable checks memory, then disk, and
 * otherwise queues the download and returns null for now. saveInCache trims the folder before
 * writing and skips files already present. Disk file names come from the last URL segment with the
 * extension lowercased, so URLs ending in the same segment share one file.
 */
package com.rentavo.mapp.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.rentavo.mapp.parent.ParentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {

	public static final String CACHE_PATH = "/TaomeeDownload/cache/";
	private static final int MEGABYTE = 1048576;
	private static final int DELETE_PERCENT = 30;
	private static final int MIN_FREE_MB = 80;
	/**
	 * Keyed by the full image URL; a value the garbage collector clears leaves its key in place.
	 */
	public static Map<String, SoftReference<Drawable>> memoryCache = new HashMap<String, SoftReference<Drawable>>();
	public static ExecutorService executor = null;
	
	/**
	 * Each new instance shuts down the previous static pool, interrupting its running task and
	 * dropping queued ones, before installing a fresh single thread.
	 */
	public ImageCache()
	{
		if(executor != null)
		{
			executor.shutdownNow();
		}
		
		executor = Executors.newFixedThreadPool(1);
		
	}
	
	public static void resetExecutor()
	{
		if(executor != null)
		{
			executor.shutdownNow();
		}
		
		executor = Executors.newFixedThreadPool(1);
	}
	
	public static void saveToInternalStorage(Drawable drawable, String filename)
	{
		FileOutputStream out = null;
		try 
		{
			// The cast throws for any Drawable that is not a BitmapDrawable; like I/O errors it is
			// only printed, and the finally still closes the stream.
			out = ParentActivity.mGlobalApplication.openFileOutput(filename, Context.MODE_PRIVATE);					
			((BitmapDrawable)drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		
		    out.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	public static void saveToExternalStorage(Drawable drawable, String path, String filename)
	{
		
		File dir = new File(path);
		if(!dir.exists())
		{
			System.out.println(dir.mkdirs());
		}	
		
		// path is joined to filename with no separator, so it must end with one, as CACHE_PATH
		// does.
		File file = new File(path+filename);
		OutputStream outStream = null;
		try {
			
			file.createNewFile();
			outStream = new FileOutputStream(file);   
			((BitmapDrawable)drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outStream);

			outStream.flush();
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
    void saveInCache(String uri, Drawable drawable)
    {
    	String extension = uri.substring(uri.lastIndexOf(".") + 1, uri.length()).toLowerCase();
		String fileName = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
		String myFileStr = Environment.getExternalStorageDirectory() + CACHE_PATH + fileName + "." + extension;
		String dirString = Environment.getExternalStorageDirectory() + CACHE_PATH;
		
		try
		{
			// Trimming runs before every write, even when the file turns out to exist already.
			trimCache(dirString);
			
			File myFile = new File(myFileStr);
			if (!myFile.exists())
			{
				writeBitmapFile(uri, drawable, myFileStr, dirString);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}				 	
	    
    }    
	
	private void writeBitmapFile(String uri, Drawable drawable, String myFileStr, String dirString)
	{
		File dir = new File(dirString);
		if(!dir.exists())
		{
			System.out.println(dir.mkdirs());
		}			
		
		File file = new File(myFileStr);
		OutputStream outStream = null;
		try
		{
			file.createNewFile();
			outStream = new FileOutputStream(file);   
			((BitmapDrawable)drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outStream);
		
		    outStream.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (outStream != null)
					outStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
    private void touchFile(String path, String fileName)
    {
	   	File myFile = new File(path, fileName);
	   	long newModifiedTime = System.currentTimeMillis();
	   	// Called on each disk hit, so the file's modification time reflects its last use.
	   	myFile.setLastModified(newModifiedTime);    	
    }
    
    private int getFreeSpaceMb()
    {
    	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	
    	// Casting to double before multiplying keeps large cards from overflowing int: 50,000
    	// available blocks of 4,096 bytes give 204,800,000 bytes, returned as 195.
    	double sdFreeMB = ((double)stat.getAvailableBlocks() * stat.getBlockSize())/MEGABYTE;
    	
    	return (int)sdFreeMB;
    }
    
    private Drawable loadFromDisk(String uri)
    {
    	Drawable drawable = null;
    	
       	try
       	{    
       		// An empty URL, or one whose parsing throws, yields null instead of an exception.
       		if(uri.equals(""))
       		{
       			return null;
       		}
       		
       		String extension = uri.substring(uri.lastIndexOf(".") + 1, uri.length()).toLowerCase();
       		
       		String fileName = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
       		
       		String myFilePath = Environment.getExternalStorageDirectory() + CACHE_PATH + fileName  + "." + extension;
       		
       		// createFromPath returns null when the file is missing or cannot be decoded, and only
       		// a successful load refreshes the timestamp.
       		drawable = Drawable.createFromPath(myFilePath); 

       		if(drawable != null)
       		{
       			touchFile(Environment.getExternalStorageDirectory()+CACHE_PATH, fileName+"."+extension);
       		}			   
       	}
       	catch (Exception e)
       	{
       		drawable = null;
       	}
       	
    	return drawable;
    }
    
    private void trimCache(String path)
    {
       	File dir = new File(path);
       	
        int dirSize = 0;
        
        File [] files = dir.listFiles();
        if(files != null)
        {
	        for (int i=0; i<files.length; i++)
	        {		
	        	dirSize += files[i].length();
	        }
	        // Trimming starts when the folder holds more than 30 MB (DELETE_PERCENT times
	        // MEGABYTE) or external storage has under 80 MB free.
	        if(dirSize > DELETE_PERCENT*MEGABYTE || MIN_FREE_MB > getFreeSpaceMb())
	        {
	        	// Deletes about 30 percent of the files plus one, truncated: 10 files give n = 4,
	        	// the first four after sorting with FileModifiedComparator.
	        	int n = (int) (1 + DELETE_PERCENT * 0.01 * files.length);
	        	
	        	Arrays.sort(files, new FileModifiedComparator(this));
	        	for (int i = 0; i < n; i++)
				{
					files[i].delete();
				}	              	
	        }
        }
    }
    
    
	protected Drawable downloadDrawable(String uri) 
	{
		try
		{
    		// The extension keeps its original case here because it is part of the request URL.
    		String extension = uri.substring(uri.lastIndexOf(".") + 1, uri.length());
    		String fileName = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
    		String fileUrl = uri.substring(0, uri.lastIndexOf("/") + 1);
    		fileName = URLEncoder.encode(fileName, "utf-8");
    		String myFileUrl = fileUrl + fileName  + "." + extension;
		
			URL url = new URL(myFileUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			// Five-second limits on connect and read keep the single executor thread from waiting
			// indefinitely on one image.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			InputStream inputStream = con.getInputStream();
			try
			{
				return Drawable.createFromStream(inputStream, "image.png");
			}
			finally
			{
				inputStream.close();
				con.disconnect();
			}
	  }
	  catch (Exception e) {
		  	throw new RuntimeException(e);
	  }
	} 	

	
	public Drawable getDrawable(String imgUrl, boolean downloadFromServer, Handler handler) 
	{
		Drawable drawable = null;
		if(memoryCache.containsKey(imgUrl))
		{
			SoftReference<Drawable> softDrawable = memoryCache.get(imgUrl);
			// A cleared soft reference falls through to the disk path like a miss.
			if(softDrawable.get() != null)
			{
				drawable = softDrawable.get();				
			}
		}
		if(drawable == null)
		{
			// When downloadFromServer is false only the memory cache is consulted, and a miss
			// returns null.
			if(downloadFromServer)
			{				
				drawable = loadFromDisk(imgUrl);
				
				if(drawable == null)
				{
					// Queues DrawableLoadTask with the caller's handler and returns null for now.
					executor.submit(new DrawableLoadTask(this, imgUrl, handler));
				}
				else
				{
					memoryCache.put(imgUrl, new SoftReference<Drawable>(drawable));
				}
			}

		}	
		
		return drawable;
	}
	
}
