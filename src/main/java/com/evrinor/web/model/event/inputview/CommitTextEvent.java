/*
 * Carries text to add to the input view, with an addSpace flag that starts true but, being boxed,
 * may be set null.
 */
package com.evrinor.web.model.event.inputview;

//将文本添加到输入框中事件
public class CommitTextEvent {

    private String text;

    private Boolean addSpace = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getAddSpace() {
        return addSpace;
    }

    public void setAddSpace(Boolean addSpace) {
        this.addSpace = addSpace;
    }
}
