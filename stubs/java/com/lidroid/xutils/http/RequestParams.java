/*
 * Stand-in for xUtils 2's RequestParams: query pairs, headers and a body entity for HttpUtils.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<String[]> query = new ArrayList<String[]>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private HttpEntity bodyEntity;

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addQueryStringParameter(List<NameValuePair> pairs) {
		for (NameValuePair p : pairs) {
			addQueryStringParameter(p.getName(), p.getValue());
		}
	}

	/**
	 * A repeated name here replaces the earlier value, whereas xUtils' addHeader keeps both and
	 * leaves replacing to setHeader.
	 */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String getQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : query) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
