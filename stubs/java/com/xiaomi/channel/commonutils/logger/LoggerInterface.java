package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for Xiaomi push's LoggerInterface (no registry serves it): where the push stand-in
 * writes what it does.
 */
public interface LoggerInterface {
	void setTag(String tag);

	void log(String content, Throwable t);

	void log(String content);
}
