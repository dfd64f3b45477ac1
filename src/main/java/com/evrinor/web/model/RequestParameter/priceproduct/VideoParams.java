/*
 * Serializable request holder pairing a cover string with a URL string; both fields start null and
 * change only through the setters.
 */
package com.evrinor.web.model.RequestParameter.priceproduct;

import java.io.Serializable;

public class VideoParams implements Serializable {
	private String Cover;
	private String Url;

	public String getCover() {
		return this.Cover;
	}

	public void setCover(String cover) {
		this.Cover = cover;
	}

	public String getUrl() {
		return this.Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}
}
