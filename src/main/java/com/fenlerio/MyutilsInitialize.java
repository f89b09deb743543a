/*
 * Holds process-wide static settings: a Context that initialise() must store before getContext()
 * or getApplicationName() are used, and a root folder name that getRootFile() wraps in slashes.
 */
package com.fenlerio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MyutilsInitialize {

	private static Context context;
	//根目录所在文件夹
	private static String rootFile="myutils";

	public static <T extends Context> void initialise(T context) {
		MyutilsInitialize.context = context;
	}
	/**
	 * 设置程序的根目录,myutils是默认的根目录
	 * <p>getRootFile()是获取根目录
	 * @param path
	 */
	public static void setRootFile(String path){
		MyutilsInitialize.rootFile=path;
	}
	/**
	 * 获取根目录
	 */
	public static String getRootFile(){
		// With the default "myutils" this returns "/myutils/", and after setRootFile("app") it
		// returns "/app/".
		return "/"+rootFile+"/";
	}

	public static Context getContext() {
		return context;
	}
	/**
	 * 获取程序的应用名称
	 */
	public static String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The label comes back as a CharSequence and is cast to String.
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}
}
