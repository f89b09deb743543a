/*
 * Request for putting up a work, carrying account, sign, title, up to nine cover image files, a
 * count, a voice file and a work length, with every field marked @Attribute.
 */
package com.norlanor.tingtashuo.request;

import com.net.Attribute;

import java.io.File;

public class Work_Put_Req {
	/**用户账号*/
	@Attribute
    private String account;
	/**签名*/
	@Attribute
    private String sign;
	/**标题*/
	@Attribute
    private String title;
	/**
	 * The covers are nine separate fields rather than an array, so another slot needs a new field
	 * with its own getter and setter.
	 */
	@Attribute
    private File cover1;
	@Attribute
    private File cover2;
	@Attribute
    private File cover3;
	@Attribute
    private File cover4;
	@Attribute
    private File cover5;
	@Attribute
    private File cover6;
	@Attribute
    private File cover7;
	@Attribute
    private File cover8;
	@Attribute
    private File cover9;
	/**
	 * count and work_length are ints, so they read 0 when never set, while unset File and String
	 * fields stay null.
	 */
	@Attribute
    private int count;
	@Attribute
    private File voice;
	@Attribute
    private int work_length;
	/**
	 * The accessors only store and return values; nothing here checks that the files exist or that
	 * count matches the covers that are set.
	 */
	public int getWork_length() {
		return work_length;
	}
	public void setWork_length(int work_length) {
		this.work_length = work_length;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public File getCover1() {
		return cover1;
	}
	public void setCover1(File cover1) {
		this.cover1 = cover1;
	}
	public File getCover2() {
		return cover2;
	}
	public void setCover2(File cover2) {
		this.cover2 = cover2;
	}
	public File getCover3() {
		return cover3;
	}
	public void setCover3(File cover3) {
		this.cover3 = cover3;
	}
	public File getCover4() {
		return cover4;
	}
	public void setCover4(File cover4) {
		this.cover4 = cover4;
	}
	public File getCover5() {
		return cover5;
	}
	public void setCover5(File cover5) {
		this.cover5 = cover5;
	}
	public File getCover6() {
		return cover6;
	}
	public void setCover6(File cover6) {
		this.cover6 = cover6;
	}
	public File getCover7() {
		return cover7;
	}
	public void setCover7(File cover7) {
		this.cover7 = cover7;
	}
	public File getCover8() {
		return cover8;
	}
	public void setCover8(File cover8) {
		this.cover8 = cover8;
	}
	public File getCover9() {
		return cover9;
	}
	public void setCover9(File cover9) {
		this.cover9 = cover9;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public File getVoice() {
		return voice;
	}
	public void setVoice(File voice) {
		this.voice = voice;
	}
	
}
