/*
 * Stores typed values in a binary file as a sequence of records. Each record is one byte holding
 * the ReflectEnum ordinal, followed by the value in big-endian form, with an int length before
 * byte arrays and UTF-8 strings. Every write opens the file, appends at the end and closes it.
 * read reopens the file, seeks to the saved position and advances it past one record, so hasNext
 * and read walk the records in write order.
 */
package com.galtavel;

import com.melrolin.ReflectEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * 二进制文件：getBytes读出全部内容；write逐条写入带类型的数据，read按写入顺序读回。
 * 每条数据为一个类型字节(ReflectEnum的序号)加内容，byte[]和String内容前有int长度。
 */
public class DataFileUtils {

	private File file;
	/** read的读取位置 */
	private long position;

	public DataFileUtils(File file) throws IOException {
		this(file, true);
	}

	/**
	 * @param append 为false时清空原有内容
	 */
	public DataFileUtils(File file, boolean append) throws IOException {
		this.file = file;
		// getAbsoluteFile gives a parent even for a bare file name, so the directory exists before
		// the first write.
		file.getAbsoluteFile().getParentFile().mkdirs();
		if (!append) {
			clear();
		}
	}

	/** dir为绝对路径 */
	public DataFileUtils(String dir, String name) throws IOException {
		this(new File(dir, name));
	}

	public DataFileUtils(String dir, String name, boolean append) throws IOException {
		this(new File(dir, name), append);
	}

	public byte[] getBytes() throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			byte[] bytes = new byte[(int) in.length()];
			in.readFully(bytes);
			return bytes;
		} finally {
			in.close();
		}
	}

	public boolean delete() {
		position = 0;
		return file.delete();
	}

	public void clear() throws IOException {
		new FileOutputStream(file).close();
		position = 0;
	}

	public boolean hasNext() {
		// file.length() is 0 for a missing file, so hasNext is then false.
		return position < file.length();
	}

	public Object read() throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(position);
			Object value;
			// The first byte selects the case by ordinal. Any type other than the five listed
			// cases is read as a length-prefixed UTF-8 string, which is how STRING records come
			// back.
			switch (ReflectEnum.values()[in.readByte()]) {
			case BYTE:
				value = in.readByte();
				break;
			case INT:
				value = in.readInt();
				break;
			case CHAR:
				value = in.readChar();
				break;
			case DOUBLE:
				value = in.readDouble();
				break;
			case BYTES:
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				value = bytes;
				break;
			default:
				byte[] text = new byte[in.readInt()];
				in.readFully(text);
				value = new String(text, "UTF-8");
				break;
			}
			// Saving the pointer after the record lets the next call start there; an INT record
			// takes 1+4 bytes, so position moves from 0 to 5.
			position = in.getFilePointer();
			return value;
		} finally {
			in.close();
		}
	}

	public void write(byte b) throws IOException {
		write(ReflectEnum.BYTE, new byte[] { b });
	}

	public void write(int i) throws IOException {
		write(ReflectEnum.INT, ByteBuffer.allocate(Integer.BYTES).putInt(i).array());
	}

	public void write(byte[] bytes) throws IOException {
		// For {7, 8}, the content is 00 00 00 02 07 08, placed after the type byte.
		write(ReflectEnum.BYTES, ByteBuffer.allocate(Integer.BYTES + bytes.length).putInt(bytes.length).put(bytes).array());
	}

	public void write(char c) throws IOException {
		write(ReflectEnum.CHAR, ByteBuffer.allocate(Character.BYTES).putChar(c).array());
	}

	public void write(double d) throws IOException {
		write(ReflectEnum.DOUBLE, ByteBuffer.allocate(Double.BYTES).putDouble(d).array());
	}

	public void write(String s) throws IOException {
		byte[] text = s.getBytes("UTF-8");
		write(ReflectEnum.STRING, ByteBuffer.allocate(Integer.BYTES + text.length).putInt(text.length).put(text).array());
	}

	/** 在文件末尾写入一条：类型字节加内容 */
	private void write(ReflectEnum type, byte[] content) throws IOException {
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		try {
			out.seek(out.length());
			out.writeByte(type.ordinal());
			out.write(content);
		} finally {
			out.close();
		}
	}
}
