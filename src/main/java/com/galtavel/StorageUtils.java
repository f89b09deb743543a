/*
 * Static helpers for files under a root made from the external-storage path plus
 * MyutilsInitialize.getRootFile(). Directory arguments are joined to that root by plain string
 * concatenation, and a null directory means the root itself in the methods that check for it.
 * saveToFile creates missing directories, clears the target and then appends the bytes. The
 * readers return null rather than throwing when storage is unmounted or the file is absent.
 * URL-to-file-name conversion combines request parameters, an optional RSA signature, character
 * replacement and proportional shortening to 180 characters.
 */
package com.galtavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.coder.RSACoder;
import com.fenlerio.MyutilsInitialize;
import com.net.AttributeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class StorageUtils {
	private static String CACHES_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	static{
		CACHES_DIR = CACHES_DIR + MyutilsInitialize.getRootFile();
	}
	
	public static void clear(String ... dir){
		for (String string : dir) {
			clearCaches(string);
		}
	}

	public static void clearCaches(String dir) {
		if(isMounted()){
			File cacheDir;
			String path = CACHES_DIR;
			if(dir != null){
				path += dir;
			}
			cacheDir = new File(path);
			if(cacheDir.exists()){
				// Only entries directly inside the directory are deleted; File.delete fails on
				// non-empty subdirectories, so they and their contents remain.
				for (File f : cacheDir.listFiles()) {
					f.delete();
				}
			}
		}
	}
	
	public static String cutString(String url, int tarLength){
			if(url.length() > tarLength){
				// The kept length is about tarLength: a 360-character URL with tarLength 180 gives
				// rate 2.0 and keeps every second character.
				float rate = (url.length() + 0F) / tarLength ;
				return subString(url, rate); 
			}
			return url;
	}
	
	public static void copyFile(String tarDir, String tarName, File file) throws IOException{
		saveToFile(tarDir, tarName, new DataFileUtils(file).getBytes());
	}
	
	public static void copyFile(String tarDir, String tarName, String sourDir, String sourName) throws IOException{
		saveToFile(tarDir, tarName, new DataFileUtils(CACHES_DIR + sourDir, sourName, true).getBytes());
	}
	
	public static void cutFile(String tarDir, String tarName, File file) throws IOException{
		DataFileUtils manager = new DataFileUtils(file, true);
		saveToFile(tarDir, tarName, manager.getBytes());
		// The source is deleted only after the copy is written; if saveToFile throws, the source
		// stays.
		manager.delete();
	}
	
	public static void cutFile(String tarDir, String tarName, String sourDir, String sourName) throws IOException{
		DataFileUtils manager = new DataFileUtils(CACHES_DIR + sourDir, sourName);
		saveToFile(tarDir, tarName, manager.getBytes());
		manager.delete();
	}
	
	public static void delete(String dir, String fname){
		String path = CACHES_DIR;
		if(dir != null){
			path += dir;
		}
		new File(path, fname).delete();
	}
	
	public static String getAbslutePath(String dir, String fname){
		return new File(CACHES_DIR + dir, fname).getAbsolutePath();
	}
	
	public static File getFile(String dir, String fname){
		File cacheDir;
		String path = CACHES_DIR;
		if(dir != null){
			path += dir;
		}
		cacheDir = new File(path);
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		File file = new File(cacheDir, fname);
		// A failed creation is only printed and the File is returned anyway, so callers may get a
		// path that does not exist.
		if(!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return file;
	}
	
	public static File getFileNotCreate(String dir, String fname){
		File file = new File(getAbslutePath(dir, fname));
		// Null signals absence; Caches relies on this to choose between disk and network.
		if(!file.exists()) file = null;
		return file;
	}
	
	public static long getSize(String ... fname){
		long size = 0L;
		for (String file : fname) {
			size += size(file);
		}
		return size;
	}

	public static File saveToFile(String dir, String fname, byte[] bytes) throws IOException {
		// Unmounted storage returns null without writing and without an exception.
		if(isMounted() == false) return null;
		String path = CACHES_DIR;
		File cacheDir;
		if(dir != null){
			path += dir;
		}
		cacheDir = new File(path);
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		TextFileUtils textManager = new TextFileUtils(new File(cacheDir, fname));
		textManager.clear();
		textManager.append(bytes);
		textManager.close();
		return textManager.getFile();
	}
	
	public static String subString(String text, float rate){
		StringBuffer sb = new StringBuffer();
		float temp = 0F;
		// Indices advance by a fractional step and are truncated: length 10 with rate 2.5 picks
		// indices 0, 2, 5 and 7, giving four characters.
		for (int i = 0; i < text.length(); i = (int)temp) {
			sb.append(text.charAt(i));
			temp += rate;
		}
		return sb.toString();
	}
	
	public static long size(String dir){
		long size = 0L;
		// Here the two-argument File constructor joins root and name, so a separator is inserted,
		// unlike the concatenated directory paths elsewhere.
		File file = new File(CACHES_DIR, dir);
		if(file.exists()){
			size = calculate(size, file);
		}
		return size;
	}

	private static long calculate(long size, File file) {
		// Directories count only the summed lengths of their files, found recursively, with the
		// running total passed through each call.
		if(file.isDirectory()){
			File[] fs = file.listFiles();
			for (File f : fs) {
				size = calculate(size, f);
			}
		}else{
			size += file.length();
		}
		return size;
	}
	
	public static Bitmap loadImageFile(String dir, String fname){
		Bitmap bitmap = null;
		if(isMounted()){
			String path = CACHES_DIR;
			if(dir != null){
				path += dir;
			}
			File imgfile = new File(path, fname);
			if(imgfile.exists()){
				bitmap = BitmapFactory.decodeFile(imgfile.getAbsolutePath());
			}
		}
		return bitmap;
	}
	
	public static byte[] loadDataFromFile(String dir, String fname){
		byte[] readBytes = null;
		if(isMounted()){
			String path = CACHES_DIR;
			if(dir != null){
				path += dir;
			}
			File fromFile = new File(path, fname);
			if(fromFile.exists()){
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				FileInputStream in = null;
				try {
					in = new FileInputStream(fromFile);
					// Reads in 64 KB chunks; any error is printed and the method returns null.
					byte[] tempBytes = new byte[1024 * 64];
					int len = 0;
					while((len = in.read(tempBytes)) != -1){
						bytes.write(tempBytes, 0, len);
					}
					in.close();
					readBytes = bytes.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
					try { if (in != null) in.close(); } catch (IOException e1) {}
				}
				
			}
		}
		return readBytes;
	}
	
	public static String loadStringFromFile(String dir, String fname){
		byte[] readBytes = loadDataFromFile(dir, fname);
		// Decoded with the platform default charset, the same one updateText uses when it encodes
		// text with getBytes.
		return readBytes != null ? new String(readBytes) : null;
	}
	
	public static boolean isMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * True only if storage is mounted and more than leastAvaliable MB (1 MB = 1,048,576 bytes) is
	 * free.
	 */
	public static boolean isAvaliable(int leastAvaliable){
		boolean avaliable = false;
		if(isMounted()){
			File path = Environment.getExternalStorageDirectory();
			StatFs fs = new StatFs(path.getAbsolutePath());
			// Both values are long, so the product and the threshold do not overflow int; 10 MB
			// means 10,485,760 bytes.
			long freeBytes = fs.getFreeBlocksLong() * fs.getBlockSizeLong();
			if(freeBytes > 1024L*1024*leastAvaliable){
				avaliable = true;
			}
		}
		return avaliable;
	}
	
	public static String replaceString(String text){
		return text.replaceAll("[/\\:*?\"<>\\|]", "&");
	}
	
	public static String urlToFilename(String url, Object requestBean, String privateKey){
		url = AttributeUtils.getUrl(url, requestBean);
		if(privateKey != null){
			try {
				// When signing fails the unsigned URL is kept, so the name silently falls back to
				// the plain form.
				url = RSACoder.sign(url.getBytes(), privateKey);
			} catch (Exception e) {
				
			}
		}
		// Names longer than 180 characters are thinned proportionally by cutString rather than
		// truncated.
		return StorageUtils.cutString(StorageUtils.replaceString(url), 180);
	}
	
	public static String urlToFilename(String url, Object requestBean){
		// Uses the key held in Caches, so even URL-only image names change once that key is set.
		return urlToFilename(url, requestBean, Caches.getPrivateKey());
	}
	
	public static String urlToFilename(String url){
		return urlToFilename(url, null);
	}
}
