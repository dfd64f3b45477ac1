/*
 * Adds a locally held Uri to AttachementInfo and picks which Uri to show from the inherited url
 * and type.
 */
package com.evrinor.web.model.ResponseModel.user;

import android.net.Uri;

public class AttachementExtra extends AttachementInfo {

    private Uri attacheUri;

    /**
     * A non-null, non-empty url wins and is parsed fresh on each call; only otherwise is the
     * stored attacheUri returned.
     */
    public Uri getAttacheUri(){
        if(this.url!=null && !this.url.equals("")) {
            return Uri.parse(this.url);
        }
        return attacheUri;
    }

    /**
     * When the inherited type is 1 and url is non-null, a fixed query suffix is appended to url;
     * every other case defers to getAttacheUri.
     */
    public Uri getAttacheImageUri(){
        if(this.type==1&&url!=null)
        return Uri.parse(url + "?vframe/jpg/offset/0.01");
        else
            return getAttacheUri();
    }

    public void setAttacheUri(Uri attacheUri) {
        this.attacheUri = attacheUri;
    }
}
