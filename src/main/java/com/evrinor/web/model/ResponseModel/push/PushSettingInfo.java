/*
 * A node in a tree of push settings: it inherits the setting parameters and adds a name, a
 * parent-label flag and a list of child nodes of the same type, so settings can nest to any depth.
 */
package com.evrinor.web.model.ResponseModel.push;

import com.evrinor.web.model.RequestParameter.push.PushSettingParams;

import java.util.ArrayList;

public class PushSettingInfo extends PushSettingParams {
    /**
     * Boxed Boolean, so it stays null when unset; unboxing it into a boolean would then throw a
     * NullPointerException.
     */
    private Boolean IsParentLabel;
    private String Name;
    /**
     * Left null until set, so code that walks the tree must handle both a null list and an empty
     * one.
     */
    private ArrayList<PushSettingInfo> Children;

    public Boolean getParentLabel() {
        return IsParentLabel;
    }

    public void setParentLabel(Boolean parentLabel) {
        IsParentLabel = parentLabel;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<PushSettingInfo> getChildren() {
        return Children;
    }

    public void setChildren(ArrayList<PushSettingInfo> children) {
        Children = children;
    }
}
