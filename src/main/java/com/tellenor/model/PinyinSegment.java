/*
 * Holds one step of a pinyin breakdown: whether it is resolved, the index still to resolve, and a
 * list of PinyinText candidates. Its clone copies the candidate list and each candidate.
 */
package com.tellenor.model;

import java.util.ArrayList;
import java.util.List;

public class PinyinSegment implements Cloneable {
	
	//是否已经分解
	private boolean resolved;
	//需要分解的下标
	private int index;
	//候选字符
	private List<PinyinText> candidates;
	
	public PinyinSegment() {
		resolved = false;
		// The index stays -1 until setIndex is called.
		index = -1;
		candidates = new ArrayList<PinyinText>();
	}

	public boolean isResolved() {
		return resolved;
	}

	public void setResolved(boolean resolved) {
		this.resolved = resolved;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<PinyinText> getCandidates() {
		return candidates;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		PinyinSegment segment = (PinyinSegment) super.clone();
		// super.clone would share the candidate list, so a new list of cloned candidates keeps
		// each copy's edits apart.
		segment.candidates = new ArrayList<PinyinText>();
		for (PinyinText text : candidates) {
			segment.candidates.add((PinyinText) text.clone());
		}
		return segment;
	}

}
