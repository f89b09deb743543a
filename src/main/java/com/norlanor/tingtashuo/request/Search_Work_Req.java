/*
 * Request for a paged search of works by keyword, made on behalf of the logged-in account.
 */
package com.norlanor.tingtashuo.request;

public class Search_Work_Req {
	/**当前登录用户的account*/
	private String account;
	/**搜索的关键字*/
	private String key_word;
	/**当前第几页*/
	private int page;
	/**
	 * Prints every field, with null strings shown as null and an unset page shown as 0.
	 */
	@Override
	public String toString() {
		return "Search_Work_Req [account=" + account + ", key_word="
				+ key_word + ", page=" + page + "]";
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getKey_word() {
		return key_word;
	}
	public void setKey_word(String key_word) {
		this.key_word = key_word;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
	
	
}
