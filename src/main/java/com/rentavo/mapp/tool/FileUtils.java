/*
 * Static file helpers: creating folders, reading and writing text in the app's private storage,
 * writing bytes to external storage, splitting paths into name and extension, and formatting
 * sizes. Read and write failures are printed and turned into an empty string, null or false, not
 * thrown; only readBytes lets its IOException through.
 */
package com.rentavo.mapp.tool;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * Only the folder chain is created; the returned File may not exist yet.
	 */
	public static File getOrCreateFile(String folderPath, String filename) {
		File fileDir = new File(folderPath);
		if (!fileDir.exists())
			fileDir.mkdirs();

		return new File(folderPath, filename);
	}

	/**
	 * format long file size to '*M' or '*K'
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		String sizeStr = "0";
		if (size <= 0) {
			sizeStr = "0";
		} else {
			DecimalFormat df = new DecimalFormat("##.##");
			// 1024 is the unit: 1536 bytes gives 1.5 KB, shown as "1.5K", and 3145728 bytes gives
			// 3072 KB, which reaches the threshold and shows "3M", since "##.##" drops trailing
			// zeros.
			float kb = (float) size / 1024;
			if (kb >= 1024) {
				sizeStr = df.format(kb / 1024) + "M";
			} else {
				sizeStr = df.format(kb) + "K";
			}
		}
		return sizeStr;
	}

	/**
	 * 读取应用私有目录中的文本文件，读取失败时返回空字符串
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String readFile(Context context, String fileName) {
		// If readStream hits an IOException it returns null, and that null is returned here as is.
		String str = "";
		try {
			// 取得输入流
			FileInputStream in = context.openFileInput(fileName);
			// 读入并输出
			str = readStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	private static String readStream(FileInputStream inStream) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[512]; 
			while (true) {
				int len = inStream.read(buf);
				if (len == -1) {
					break;
				}
				bout.write(buf, 0, len);
			}
			bout.close();
			// Bytes are decoded with the platform default charset.
			return bout.toString();
		} catch (IOException e) {
			Log.i("FileTest", e.getMessage());
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 根据路径取得文件名字（包括扩展名）
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		if (StringChecker.isEmpty(filePath))
			return "";
		// With no separator, lastIndexOf gives -1 and the whole string is returned.
		int start = filePath.lastIndexOf(File.separator);
		return filePath.substring(start + 1);
	}

	public static void writeFile(Context context, String fileName,
			String fileContent) {
		FileOutputStream fout = null;
		try {

			if (fileContent == null) {
				fileContent = "";
			}

			// MODE_PRIVATE replaces any existing content; getBytes below encodes with the platform
			// default charset.
			fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] bytes = fileContent.getBytes();
			fout.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null)
					fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean saveBytesToSdcard(byte[] bytes, String folderPath,
			String filePath) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// When storage is not mounted the path stays empty, so the file is opened by filePath
		// alone, relative to the process working directory.
		String path = "";
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory() + File.separator
					+ folderPath + File.separator;// 获取根目录
		}
		File fileDir = new File(path);
		if (!fileDir.exists())
			fileDir.mkdirs();
		path = path + filePath;
		File file = new File(path);
		FileOutputStream output = null;

		try {
			output = new FileOutputStream(file);
			output.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still closes the stream before false is returned.
			return false;
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static byte[] readBytes(InputStream inStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while (true) {
			// Reads one byte per call with no buffer of its own; the caller keeps ownership of the
			// stream and must close it.
			int b = inStream.read();
			if (b == -1) {
				break;
			}
			bout.write(b);
		}
		byte[] bytes = bout.toByteArray();
		bout.close();
		return bytes;
	}

	/**
	 * 根据路径得到文件名不包括扩展名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		if (StringChecker.isEmpty(filePath))
			return "";
		int dot = filePath.lastIndexOf('.');
		int start = filePath.lastIndexOf(File.separator);
		// The extension is cut only if the dot comes after the last separator: "/sd/song.mp3"
		// gives "song", while "/sd/a.b/readme" gives "readme".
		return filePath.substring(start + 1, dot > start ? dot : filePath.length());
	}

	/**
	 * 根据路径得到文件扩展名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getExtension(String filePath) {
		if (StringChecker.isEmpty(filePath))
			return "";
		int dot = filePath.lastIndexOf('.');
		// With no dot, dot is -1 and the whole path comes back, e.g. "/sd/readme" returns
		// "/sd/readme".
		return filePath.substring(dot + 1);
	}

	/**
	 * 根据filePath获得文件大小
	 * 
	 * @param filePath
	 * @return
	 */
	public static long getFileSize(String filePath) {
		File file = new File(filePath);
		// Returns 0 for a missing path as well as for an empty file.
		if (file != null && file.exists()) {
			return file.length();
		}
		return 0;
	}
}
