package com.test;

import android.content.Context;

import com.norlanor.tingtashuo.configs.Configs;

import java.lang.reflect.Method;
import java.net.URI;

/**
 * The API server stand-in (stubs/server/ApiServer), started once per JVM on the port of the system property
 * tingtashuo.server. It is loaded by the system class loader, so every Robolectric sandbox sees the same one.
 */
public final class TestServer {
	private TestServer() {
	}

	/** Calls a public static method of ApiServer (start, smsCode, signIn, setGender, setVersion, feedback) on the running stand-in. */
	public static Object call(String name, Object... args) {
		try {
			Class<?> server = start();
			for (Method m : server.getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					return m.invoke(null, args);
				}
			}
			throw new IllegalArgumentException(name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static Class<?> start() throws Exception {
		Class<?> server = ClassLoader.getSystemClassLoader().loadClass("ApiServer");
		server.getMethod("start", int.class).invoke(null, URI.create(System.getProperty("tingtashuo.server")).getPort());
		return server;
	}

	/** The SMS code the stand-in last sent to that phone. */
	public static String smsCode(String phone) {
		return (String) call("smsCode", phone);
	}

	/** Signs that WeChat user in on the stand-in and in the app, as WXEntryActivity keeps it; answers the account. */
	public static String signIn(Context context, String openid) {
		String[] user = (String[]) call("signIn", openid);
		context.getSharedPreferences("tingtashuo", Context.MODE_PRIVATE).edit().putString("private_key", user[1])
				.putString("account", user[0]).putInt("gender", 1).commit();
		Configs.Text.KEY = user[1];
		Configs.Text.ACCOUNT = user[0];
		Configs.Text.GENDER = 1;
		return user[0];
	}
}
