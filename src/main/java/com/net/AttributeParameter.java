/*
 * Holds the result of AttributeUtils.getParamter. It pairs the plain name-value parameters of a
 * request with a map from names to the files to upload, both set and read through plain accessors.
 */
package com.net;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * {@link AttributeUtils#getParamter}的结果：文本参数和要上传的文件
 */
public class AttributeParameter {

	private List<NameValuePair> params;
	private Map<String, File> files;

	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	public Map<String, File> getFiles() {
		return files;
	}

	public void setFiles(Map<String, File> files) {
		this.files = files;
	}
}
