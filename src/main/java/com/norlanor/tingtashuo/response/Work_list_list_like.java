package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.io.Serializable;

/**
 * Like data nested in a work: the total count and whether the current user is among the likers.
 */
public class Work_list_list_like implements Serializable {
	/**点赞数*/
	@Json
	private int count;
	/**当前用户是否已点赞*/
	@Json
	private boolean among;
	public int getCount() {
		return count;
	}
	public boolean isAmong() {
		return among;
	}
}
