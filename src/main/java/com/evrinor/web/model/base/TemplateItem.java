/*
 * Holds an untyped content object and an int type. getContent converts the content into a typed
 * object chosen by that type.
 */
package com.evrinor.web.model.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class TemplateItem implements Serializable {

    private Object content;
    private int itemType;

    public Object getContent() {

        // Types above 4 return content unchanged, and 2 gives TemplateImages. Every other value,
        // including 0, negatives, 3 and 4, gives TemplateTextContent. The Gson round trip builds a
        // new object on each call, so edits to the result never reach content.
        if (itemType > 4) {
            return content;
        } else if (itemType == 2) {
            Type type = new TypeToken<TemplateImages>() {
            }.getType();
            return new Gson().fromJson(new Gson().toJson(content), type);
        } else {
            Type type = new TypeToken<TemplateTextContent>() {
            }.getType();
            return new Gson().fromJson(new Gson().toJson(content), type);
        }
    }


    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
