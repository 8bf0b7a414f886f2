/*
 * Maps file extensions to "audio", "video" or "photo" through a static table filled once when the
 * class loads.
 */
package com.rentavo.mapp.tool;

import java.util.HashMap;
import java.util.Map;

public class MediaTypeMap {
	private static Map<String, String> extensionTypes = new HashMap<String, String>();

	static {
		extensionTypes.put("mp3", "audio");
		extensionTypes.put("mid", "audio");
		extensionTypes.put("midi", "audio");
		extensionTypes.put("asf", "audio");
		extensionTypes.put("wm", "audio");
		extensionTypes.put("wma", "audio");
		extensionTypes.put("wmd", "audio");
		extensionTypes.put("amr", "audio");
		extensionTypes.put("wav", "audio");
		extensionTypes.put("3gpp", "audio");

		extensionTypes.put("mod", "audio");
		extensionTypes.put("mpc", "audio");

		extensionTypes.put("fla", "video");
		extensionTypes.put("flv", "video");
		// "wav" was put as audio above; this later put replaces it, so "wav" resolves to video.
		extensionTypes.put("wav", "video");
		extensionTypes.put("wmv", "video");
		extensionTypes.put("avi", "video");
		extensionTypes.put("rm", "video");
		extensionTypes.put("rmvb", "video");
		extensionTypes.put("3gp", "video");
		extensionTypes.put("mp4", "video");
		extensionTypes.put("mov", "video");
		extensionTypes.put("swf", "video");
		// The literal key "null" is looked up when getMediaType is given null, which yields
		// "video".
		extensionTypes.put("null", "video");

		extensionTypes.put("jpg", "photo");
		extensionTypes.put("jpeg", "photo");
		extensionTypes.put("png", "photo");
		extensionTypes.put("bmp", "photo");
		extensionTypes.put("gif", "photo");
	}

	public static String getMediaType(String extensionName) {
		String mediaType = extensionTypes.get("null");
		if (extensionName != null) {
			// Lowercasing lets "MP3" match "mp3"; an extension not in the table returns null.
			mediaType = extensionTypes.get(extensionName.toLowerCase());
		}
		return mediaType;
	}
}
