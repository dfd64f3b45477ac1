/*
 * Holds one character's source, its pinyin and its initials, with a field-by-field clone. All
 * three fields are immutable strings, so changing a copy never changes the original.
 */
package com.tellenor.model;

public class PinyinText implements Cloneable {
	
	//拼音
	private String pinyin;
	//首字母（英文字母或其他）
	private String initials;
	//字符
	private String source;

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		
		return super.clone();
	}

}
