/*
 * Serializable holder for one cover image string of a listed work, marked @Json.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.io.Serializable;

public class Work_list_list_cover implements Serializable{
	@Json
    private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
}
