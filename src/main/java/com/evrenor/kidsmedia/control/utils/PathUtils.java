package com.evrenor.kidsmedia.control.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class PathUtils {

	public static boolean isExternalStorageAvailable() {
		// Only MEDIA_MOUNTED counts; read-only media is treated as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getExternalStorageDir(Context context) {
		// The external cache dir can be null even when storage is mounted, so that case gives "".
		return ((context == null) || (context.getExternalCacheDir() == null)) ? "" :
				context.getExternalCacheDir().getAbsolutePath();
	}

	public static String getInternalStorageDir(Context context) {
		return ((context == null) || (context.getFilesDir() == null)) ? "" :
				context.getFilesDir().getAbsolutePath();
	}

	public static String getAppStorageDir(Context context) {
		// If external storage is mounted but its dir is null, this gives "" and does not fall back
		// to internal storage.
		return isExternalStorageAvailable() ?
				getExternalStorageDir(context) :
				getInternalStorageDir(context);
	}

	public static String getExternalFileDir(Context context) {
		return ((context == null) || (context.getExternalFilesDir(null) == null)) ? "" :
				context.getExternalFilesDir(null).getAbsolutePath();
	}

	public static String getAppFileDir(Context context) {
		return isExternalStorageAvailable() ?
				getExternalFileDir(context) :
				getInternalStorageDir(context);
	}

	/**
	 * Get the image cache directory.
	 *
	 * @param context the app's context.
	 * @return the absolute path
	 */
	public static String getImageCacheDir(Context context) {
		// With an empty base this becomes "/image_cache/", a path from the file-system root.
		return getAppStorageDir(context) + File.separator + "image_cache/";
	}

	/**
	 * Get the download cache directory.
	 *
	 * @param context the app's context.
	 * @return the absolute path + download file name
	 */
	public static String getDownloadCacheDir(Context context, String requestUrl) {
		// Appends the URL's last segment, e.g. ".../a/b.mp3" gives "<dir>/download_cache/b.mp3".
		return getAppStorageDir(context) + File.separator + "download_cache/" + getFileNameFromUrl(requestUrl);
	}

	/**
	 * Get the download directory.
	 *
	 * @param context the app's context.
	 * @return the absolute path
	 */
	public static String getDownloadDir(Context context){
		return getAppStorageDir(context) + File.separator + "download_cache/";
	}


	/**
	 * Get the patch cache file name.
	 *
	 * @param context the app's context.
	 * @return the absolute path
	 */
	public static String getPatchCacheFileName(Context context) {
		return getAppStorageDir(context) + File.separator + "patch_cache/kidsmedia.patch";
	}

	/**
	 * Get the destination apk file name.
	 *
	 * @param context the app's context.
	 * @return the absolute path
	 */
	public static String getDestApkFileName(Context context) {
		return getAppStorageDir(context) + File.separator + "dest.apk";
	}

	/**
	 * Gets the image file name.
	 *  
	 * @param context the app's context.
	 * @return the absolute path
	 */
	public static String getImageFileName(Context context) {
		StringBuffer imageFilaName = new StringBuffer();
		imageFilaName.append(getImageCacheDir(context));
		
		if (imageFilaName.length() == 0) {
			return "";
		}
		
		// The name is the millisecond time followed by a random 0..9999 with no separator or
		// padding.
		imageFilaName.append(String.valueOf(System.currentTimeMillis()));
		imageFilaName.append(String.valueOf((int)(Math.random() * 10000)));
		imageFilaName.append(".jpg");
		return imageFilaName.toString();
	}

	/**
	 * Gets the web cache directory
	 *
	 * @param context the app's context.
	 * @return the absolute path
	 */
	public static String getWebCacheDir(Context context) {
		return getAppStorageDir(context) + File.separator + "web_cache/";
	}

	/**
	 * Gets the web dom cache directory
	 *
	 * @param context the app's context.
	 * @return the absolute path
	 */
	public static String getWebDomCacheDir(Context context){
		return getWebCacheDir(context) + File.separator + "dom_cache/";
	}

	/**
	 * Gets the web app cache directory
	 *
	 * @param context the app's context.
	 * @return the absolute path
	 */
	public static String getWebAppCacheDir(Context context){
		return getWebCacheDir(context) + "app_cache/";
	}


	/**
	 * Gets file name from file's URL.去掉文件路径只要文件名
	 * @param requestUrl the file's URL
	 * @return the file name, or "" for an empty URL
	 */
	public static String getFileNameFromUrl(String requestUrl){
		if(TextUtils.isEmpty(requestUrl)){
			return "";
		}
		// With no slash, lastIndexOf returns -1 and the whole string is kept. A trailing slash
		// gives "", and any query string stays in the name.
		int start = requestUrl.lastIndexOf("/");
		return requestUrl.substring(start+1);//去掉后面的/ 就截取出了文件名
	}

}
