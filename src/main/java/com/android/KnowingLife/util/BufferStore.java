/*
 * Serialises the list as one object into the file and reads it back with an unchecked cast, so T
 * must match what was written.
 */
package com.android.KnowingLife.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把一个列表序列化保存到缓存文件（目录 + 文件名），并可读回；元素须可序列化
 */
public class BufferStore<T> {
	private File file;

	public BufferStore(String dir, String fileName) {
		file = new File(dir, fileName);
	}

	/**
	 * 读取缓存，没有缓存或读取失败时返回null
	 */
	@SuppressWarnings("unchecked")
	public List<T> read() {
		if (!file.exists())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (List<T>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 保存列表的前maxCount项，覆盖原有缓存
	 */
	public void write(List<T> list, int maxCount) {
		// The sublist is copied into a new ArrayList so a serializable ArrayList is written, not a
		// view of the caller's list; e.g. maxCount 20 with 50 items keeps the first 20. A negative
		// maxCount throws here, outside the try.
		ArrayList<T> data = new ArrayList<T>(list.subList(0, Math.min(maxCount, list.size())));
		ObjectOutputStream out = null;
		try {
			// Creates the directory if needed; an existing file is then overwritten.
			file.getParentFile().mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}
}
