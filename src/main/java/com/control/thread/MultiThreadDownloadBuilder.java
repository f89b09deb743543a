/*
 * Collects download settings and builds a MultiThreadDownload, filling in a default directory and
 * file name when those are unset.
 */
package com.control.thread;

import android.os.Environment;

public class MultiThreadDownloadBuilder 
{

	private String url,fname;

	public MultiThreadDownloadBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	private String directory;

	public MultiThreadDownloadBuilder setFileName(String fname) {
		this.fname = fname;
		return this;
	}

	public MultiThreadDownloadBuilder setSaveDirectory(String directory) {
		this.directory = directory;
		return this;
	}
	
	/**
	 * Public Downloads directory, resolved when the builder is created.
	 */
	private String defaultDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	
	public MultiThreadDownload build(){
		// The URL is the only required setting.
		if(url==null)throw new IllegalArgumentException("未设置资源地址");
		return new MultiThreadDownload().setUrl(url).setDirectory(directory!=null?directory:defaultDirectory).setFileName(fname!=null?fname:getFileName(url));
	}
	
	private String getFileName(String url){
		// Takes the text after the last slash, so a URL ending in /files/app.apk yields app.apk; a
		// trailing slash yields an empty name.
		return url.substring(url.lastIndexOf("/")+1,url.length());
	}
}
