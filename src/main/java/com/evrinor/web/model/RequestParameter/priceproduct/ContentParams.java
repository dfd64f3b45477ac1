package com.evrinor.web.model.RequestParameter.priceproduct;

import java.io.Serializable;

/**
 * One entry of the content JSON sent with a product: type 1 is text, type 2 an image URL.
 */
public class ContentParams implements Serializable {

	/**
	 * Type defaults to 0, which is neither text (1) nor image (2), so it must be set.
	 */
	private int Type;
	private String Content;

	public int getType() {
		return this.Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public String getContent() {
		return this.Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}
}
