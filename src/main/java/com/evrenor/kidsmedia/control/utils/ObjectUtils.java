/*
 * Static helpers that test strings, maps, collections and object arrays for emptiness or a bad
 * index, build "key=value" query fragments, and save an object to an app-private file and load it
 * back. write and read are paired by file name: read returns what write stored under the same name
 * using Java serialization, so the object graph must be Serializable. Neither method reports
 * failure to the caller; they only print the stack trace, and read then returns null.
 */
package com.evrenor.kidsmedia.control.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.util.IOUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

	// 为空判断
	@SuppressWarnings("unchecked")
	public static boolean isEmpty(Object object) {
		if (object == null) {
			return true;
		}

		// Strings are trimmed first, so a value made only of spaces counts as empty.
		if ((object instanceof String)) {
			return ((String) object).trim().length() == 0;
		}

		if ((object instanceof Map)) {
			return ((Map) object).isEmpty();
		}

		if ((object instanceof Collection)) {
			return ((Collection) object).isEmpty();
		}

		if (object instanceof Object[]) {
			return ((Object[]) object).length == 0;
		}

		// Any other type counts as non-empty, including primitive arrays such as int[], which are
		// not Object[].
		return false;
	}

	// 越界判断
	@SuppressWarnings("unchecked")
	public static boolean isOutOfBounds(Object object, int index) {
		// A null container or a negative index is always out of bounds; otherwise the index must
		// be below the size, e.g. a list of 3 gives true for index 3 and false for 2.
		if (object == null || index < 0) {
			return true;
		}

		if ((object instanceof Map)) {
			return index >= ((Map) object).size();
		}

		if ((object instanceof Collection)) {
			return index >= ((Collection) object).size();
		}

		if (object instanceof Object[]) {
			return index >= ((Object[]) object).length;
		}

		// Unrecognised types, including primitive arrays, are reported as in bounds whatever the
		// index.
		return false;
	}

	/**
	 * The value is concatenated as is, without encoding; use urlEncodeFormat when it may hold
	 * reserved characters.
	 */
	public static String urlFormat(String key, String value) {
		return key + "=" + value;
	}

	public static String urlFormat(String key, int value) {
		return key + "=" + value;
	}

	public static String urlFormat(String key, boolean value) {
		return key + "=" + value;
	}

	public static String urlFormat(String key, float value) {
		return key + "=" + value;
	}

	public static String urlFormat(String key, long value) {
		return key + "=" + value;
	}

	public static String urlFormat(String key, double value) {
		return key + "=" + value;
	}

	public static String urlFormat(String key, char value) {
		return key + "=" + value;
	}

	public static String urlEncodeFormat(String key, String value) {
		// An empty key or value yields "" rather than a dangling "key=" fragment.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return "";
		}

		try {
			// Form encoding in UTF-8 turns a space into '+', e.g. ("q", "a b") gives "q=a+b".
			return key + "=" + URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";
	}

	public static void write(Context context, Object object, String objName) {
		// Missing input makes this do nothing. MODE_PRIVATE creates or overwrites the file in the
		// app's own files area.
		if ((context == null) || (object == null) || (TextUtils.isEmpty(objName))) {
			return;
		}

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			fos = context.openFileOutput(objName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The object stream first, so its buffered bytes are flushed into the open file.
			IOUtils.close(oos);
			IOUtils.close(fos);
		}
	}

	public static Object read(Context context, String objName) {
		if ((context == null) || (TextUtils.isEmpty(objName))) {
			return null;
		}

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		// result is set only once readObject completes, so a missing file, a stream error or an
		// unknown class all leave it null.
		Object result = null;

		try {
			fis = context.openFileInput(objName);
			ois = new ObjectInputStream(fis);
			result = ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(fis);
			IOUtils.close(ois);
			// any other failure is swallowed and whatever was read so far is returned
			return result;
		}
	}

}
