/*
 * Pairs an original text with its list of PinyinSegment objects and a StringBuffer for the
 * assembled pinyin. Both constructors create empty containers through init, and only the text
 * differs between them. Clone builds its own segment list.
 */
package com.tellenor.model;

import java.util.ArrayList;
import java.util.List;

public class PinyinSegments implements Cloneable {
	
	//原始字符
	private String text;
	//拼音片段列表
	private List<PinyinSegment> segments;
	
	//所有拼音组成的串，同时指出拼音分段的下标
	private StringBuffer pinyinBuffer;
	
	public PinyinSegments() {
		init();
	}
	
	public PinyinSegments(String text) {
		this.text = text;
		init();
	}
	
	public String getText() {
		return text;
	}

	public List<PinyinSegment> getSegments() {
		return segments;
	}

	public StringBuffer getPinyinBuffer() {
		return pinyinBuffer;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		PinyinSegments segments = (PinyinSegments) super.clone();
		
		// super.clone copies only references, so a new list of cloned segments stops changes to
		// the copy's segments from reaching the original.
		segments.segments = new ArrayList<PinyinSegment>();
		for (PinyinSegment segment : this.segments) {
			segments.segments.add((PinyinSegment) segment.clone());
		}
		
		return segments;
	}
	
	/**
	 * Shared by both constructors, so a text-less instance still never has a null list or buffer.
	 */
	private void init() {
		segments = new ArrayList<PinyinSegment>();
		pinyinBuffer = new StringBuffer();
	}

}
