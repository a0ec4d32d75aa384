/*
 * Serves the plug-in's packaged images from the classpath and reads and writes UTF-8 text in the
 * host's private files and assets, all through one eagerly built singleton. Decoded images are
 * cached by file name in a map guarded by the synchronized getBitmap; the text helpers keep no
 * state. readBytes and close are static, so other classes can turn a stream into bytes without the
 * instance.
 */
package com.mellario.free.account.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件资源与文件读写：图片随插件打包在res/目录下，文本文件存放在宿主应用的私有目录
 */
public final class BitmapLoader {

	private static final String IMAGE_DIR = "/com/mellario/free/account/res/";

	private static BitmapLoader instance = new BitmapLoader();

	/** 已解码的图片，按文件名缓存 */
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	private BitmapLoader() {
	}

	public static BitmapLoader getInstance() {
		return instance;
	}

	/**
	 * 按文件名（如"cbx_full.png"）读取插件自带的图片，找不到时返回null
	 */
	public synchronized Bitmap getBitmap(String fileName) {
		// If a file exists but fails to decode, it is stored as null, so the next call looks it up
		// and decodes it again. A name with no file is never stored and is logged on every call.
		Bitmap bitmap = bitmaps.get(fileName);
		if (bitmap == null) {
			InputStream in = BitmapLoader.class.getResourceAsStream(IMAGE_DIR + fileName);
			if (in == null) {
				Logger.logError("BitmapLoader", "image not found: " + fileName);
				return null;
			}
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				close(in);
			}
			bitmaps.put(fileName, bitmap);
		}
		return bitmap;
	}

	/**
	 * 读取私有目录下的文本文件，文件不存在或读取失败时返回null
	 */
	public String readString(Context ctx, String name) {
		try {
			// A missing file raises FileNotFoundException, which is an IOException, so it returns
			// null just like a read error.
			return new String(readBytes(ctx.openFileInput(name)), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public boolean writeString(Context ctx, String name, String value) {
		OutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier content of the file.
			out = ctx.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(value.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			Logger.logError("BitmapLoader", "write " + name + " fail as " + e.getMessage());
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 读取宿主应用assets下的文本文件，不存在时返回null
	 */
	public String readAsset(AssetManager am, String name) {
		try {
			return new String(readBytes(am.open(name)), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 私有目录下是否已有该名称的文件
	 */
	public boolean isCached(Context ctx, String name) {
		return ctx.getFileStreamPath(name).exists();
	}

	/**
	 * 读取并关闭输入流
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		// Copies in 4096-byte chunks until read returns -1 and closes the stream in every case, so
		// callers must not use it afterwards.
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
			return bout.toByteArray();
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignore) {
			}
		}
	}
}
