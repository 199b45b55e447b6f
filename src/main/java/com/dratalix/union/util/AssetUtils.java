/*
 * Reads files bundled in the app's assets. readAssetText returns a whole file as one string,
 * readAssetProperties parses a file as key=value properties, and isBlank tests for null or
 * whitespace-only text. Both readers signal failure by returning null after printing the stack
 * trace.
 */
package com.dratalix.union.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

/**
 * 
 * assets 文件夹工具类
 *
 */
public class AssetUtils {
	/**
	 * 读取 assets文件内容
	 * 
	 * @param assetsFileName
	 *            assets目录下的文件名
	 */
	public static String readAssetText(Context context, String assetsFileName) {
		BufferedReader bufReader = null;
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(context.getAssets().open(
					assetsFileName));
			bufReader = new BufferedReader(reader);
			String line = "";
			StringBuilder result = new StringBuilder();
			// Lines are joined with no separator, so a file holding the lines a and b comes back
			// as ab.
			while ((line = bufReader.readLine()) != null) {
				result.append(line);
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the buffered reader also closes the reader it wraps. The second close covers
			// the case where the buffered reader was never created.
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static boolean isBlank(String v) {
		return v == null || v.trim().length() == 0;
	}

	/**
	 * 读取assets文件夹配置文件，默认使用UTF-8编码解析
	 * 
	 * @return 返回参数表，失败则返回null
	 */
	public static Map<String, String> readAssetProperties(Context context,
			String fileName) {
		try {
			Properties prop = new Properties();
			// Decodes as UTF-8 explicitly rather than the ISO-8859-1 that
			// Properties.load(InputStream) assumes.
			try (InputStream is = context.getAssets().open(fileName);
				 InputStreamReader reader = new InputStreamReader(is, "UTF-8")) {
				prop.load(reader);
			}

			Map<String, String> config = new HashMap<String, String>();
			for (Entry<Object, Object> entry : prop.entrySet()) {
				String key = entry.getKey().toString().trim();
				String val = entry.getValue().toString().trim();
				// Keys and values are trimmed. If two keys become equal after trimming, the one
				// the property table yields first is kept.
				if (!config.containsKey(key)) {
					config.put(key, val);
				}
			}

			return config;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
