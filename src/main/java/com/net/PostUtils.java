/*
 * Sends HTTP POST requests and reads the whole response body into a byte array. The postFiles
 * overloads all lead to the list-and-map version, which builds a multipart body of files and UTF-8
 * text fields with Apache HttpClient. downloadBytes sends a UTF-8 form-encoded body instead, and
 * postConnection sends raw bytes through HttpURLConnection. Each reads in a loop that reports
 * progress to the caller's callback and stops when the callback reports cancellation. An
 * unaccepted status gives null.
 */
package com.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.Charsets;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostUtils {
	public static byte[] postFiles(String url, AttributeParameter par,NetUtils.NetCallback callback) throws Exception {
		// Passes the parameter object's pairs and files along with the caller's callback
		// unchanged.
		return postFiles(url, par.getParams(), par.getFiles(),callback);
	}
	
	public static byte[] postFiles(String url,Object attribute,Map<String, File> files) throws Exception {
		// Converts the attribute object into name-value pairs and supplies a callback that
		// overrides only response, with an empty body.
		return postFiles(url, AttributeUtils.getNameValuePair(attribute), files, new NetUtils.NetCallback() {
			public void response(String url, byte[] bs) {}
		});
	}
	
	public static byte[] postFiles(String url,List<NameValuePair> params,Map<String, File> files,NetUtils.NetCallback callback) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		// A null map or list leaves that kind of part out, and file parts are added before text
		// fields.
		if (files != null) {
			for (Map.Entry<String,File> entry : files.entrySet()) {
				entity.addPart(new FormBodyPart(entry.getKey(),new FileBody(entry.getValue())));
			}
		}
		if (params != null) {
			for (NameValuePair pair : params) {
				entity.addPart(pair.getName(), new StringBody(pair.getValue(),Charsets.UTF_8));
			}
		}
		post.setEntity(entity);
		HttpResponse response = httpClient.execute(post);
		// Only exactly 200 is accepted, so 201 or 204 also returns null.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity responseEntity = response.getEntity();
			InputStream in = responseEntity.getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[64 * 1024];
			// HttpEntity reports a negative length when it is unknown, and that value reaches the
			// callback as is.
			long max = responseEntity.getContentLength();
			int curLen = 0;
			// Reporting zero first lets the callback see the transfer start before any byte
			// arrives.
			callback.progress(url, max, curLen);
			// Cancellation is checked before every read, so a cancelled transfer returns the bytes
			// read so far rather than null.
			while (!callback.isCancelld(url)) {
				int len = in.read(buff);
				if (len == -1) break;
				bos.write(buff, 0, len);
				curLen += len;
				callback.progress(url, max, curLen);
			}
			httpClient.getConnectionManager().shutdown();
			return bos.toByteArray();
		}
		httpClient.getConnectionManager().shutdown();
		return null;
	}
	
	public static byte[] downloadBytes(String url, List<NameValuePair> params,NetUtils.NetCallback callback) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		if (params != null) {
			// With null params the POST is sent with no body.
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		}
		HttpResponse response = httpClient.execute(post);
		// Uses the same exact-200 rule and read loop as postFiles.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity responseEntity = response.getEntity();
			InputStream in = responseEntity.getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[64 * 1024];
			long max = responseEntity.getContentLength();
			int curLen = 0;
			callback.progress(url, max, curLen);
			while (!callback.isCancelld(url)) {
				int len = in.read(buff);
				if (len == -1) break;
				bos.write(buff, 0, len);
				curLen += len;
				callback.progress(url, max, curLen);
			}
			httpClient.getConnectionManager().shutdown();
			return bos.toByteArray();
		}
		httpClient.getConnectionManager().shutdown();
		return null;
	}
	
	public static byte[] postConnection(String url,byte[] data,NetUtils.NetCallback callback) {
		try {
			// Any exception from here on is caught below, so this method never throws and reports
			// failure as null.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(); 
			connection.setDoOutput(true); 
			connection.setDoInput(true);
			connection.setUseCaches(false); 
			connection.setRequestMethod("POST");
			// The declared length is 0 when data is null, matching the empty body.
			connection.setRequestProperty("Content-length",""+(data != null ? data.length : 0));
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			// The output stream is opened only when there is data to write.
			if (data != null) {
				OutputStream outStream = connection.getOutputStream();
				outStream.write(data);
				outStream.close();
			}
			// any 2xx status counts as success
			// Integer division folds 200 to 299 into one value, e.g. 204 / 100 = 2.
			if (connection.getResponseCode() / 100 == 2) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buff = new byte[10 * 1024];
				// HttpURLConnection gives -1 here when the length is unknown.
				int max = connection.getContentLength();
				int curLen = 0;
				callback.progress(url, max, curLen);
				while (!callback.isCancelld(url)) {
					int len = in.read(buff);
					if (len == -1) break;
					bos.write(buff, 0, len);
					curLen += len;
					callback.progress(url, max, curLen);
				}
				in.close();
				return bos.toByteArray();
			}
		} catch (Exception e) {
			// failures fall through to a null result
		}
		return null;
	}
}
