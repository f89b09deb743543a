/*
 * Verification result kept as a boxed Boolean, so it can be null, and unboxing a null value
 * throws.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class User_Verify_res {
	@Json
    private Boolean statues;

	public Boolean getStatues() {
		return statues;
	}

	public void setStatues(Boolean statues) {
		this.statues = statues;
	}
	
}
