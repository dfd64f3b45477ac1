// Stand-in for multi-image-selector's Image bean (me.nereo.multi_image_selector.bean), as the app's copy of the
// library customised it; not served by any registry. An image shown by GalleryUI: a local path, a name, a
// time, a server url, or a drawable resource (setResId(resId)); getPath() gives the local path, else the url.
package me.nereo.multi_image_selector.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Image implements Parcelable {
    public String path;
    public String name;
    public long time;
    public String serverUrl;
    public int resId;

    public Image(String path, String name, long time) {
        this(path, name, time, null);
    }

    public Image(String path, String name, long time, String serverUrl) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.serverUrl = serverUrl;
    }

    protected Image(Parcel in) {
        path = in.readString();
        name = in.readString();
        time = in.readLong();
        serverUrl = in.readString();
        resId = in.readInt();
    }

    public String getPath() {
        return TextUtils.isEmpty(path) ? serverUrl : path;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeString(serverUrl);
        dest.writeInt(resId);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public String toString() {
        return "Image{path=" + path + ", serverUrl=" + serverUrl + ", resId=" + resId + "}";
    }
}
