/*
 * Treats a text file as a list of words: it grows by appending raw bytes or strings and is read
 * back as words separated by "*". reset loads the whole file through DataFileUtils, splits it and
 * drops empty pieces. After that, hasNext and nextWord step through the list; close and delete
 * drop it.
 */
package com.galtavel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本文件：clear清空，append追加到末尾；reset后用hasNext/nextWord依次读出以"*"分隔的词
 */
public class TextFileUtils {

	private static final String SEPARATOR = "\\*";
	private File file;
	private List<String> words;
	private int position;

	/** dir为绝对路径，目录和文件不存在时创建 */
	public TextFileUtils(String dir, String name) throws IOException {
		this(new File(dir, name));
	}

	public TextFileUtils(File file) throws IOException {
		this.file = file;
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		file.createNewFile();
	}

	public void clear() throws IOException {
		new FileOutputStream(file).close();
	}

	public void append(byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file, true);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public void append(String text) throws IOException {
		// getBytes without a charset uses the platform default, and reset decodes with the same
		// default.
		append(text.getBytes());
	}

	/** 从头读取文件中的词 */
	public void reset() throws IOException {
		words = new ArrayList<String>();
		// The split pattern is a regex, so the star is escaped. "a**b*" yields "a", "", "b", and
		// the empty piece is skipped.
		for (String word : new String(new DataFileUtils(file).getBytes()).split(SEPARATOR)) {
			if (word.length() > 0) {
				words.add(word);
			}
		}
		position = 0;
	}

	public boolean hasNext() {
		// False before the first reset and after close, since the list is then null.
		return words != null && position < words.size();
	}

	public String nextWord() {
		return words.get(position++);
	}

	public boolean delete() {
		close();
		return file.delete();
	}

	/** 每次写入都已关闭文件，这里只释放读取的内容 */
	public void close() {
		words = null;
	}

	public File getFile() {
		return file;
	}
}
