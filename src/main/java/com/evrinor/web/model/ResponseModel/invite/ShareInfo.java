/*
 * Bundles what a share needs: the sharer's name and avatar, an invite code, a title, content, a
 * link and a list of platform strings. All of these are plain fields with getters and setters.
 */
package com.evrinor.web.model.ResponseModel.invite;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareInfo implements Serializable {
    private String Name;
    private String Avatar;
    private String InviteCode;
    private String Title;
    private String Content;
    private String ShareUrl;
    /**
     * The setter stores and the getter returns this same list object, so changes a caller later
     * makes to it show up here; a null list stays null.
     */
    private ArrayList<String> Platform;


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public ArrayList<String> getPlatform() {
        return Platform;
    }

    public void setPlatform(ArrayList<String> platform) {
        Platform = platform;
    }
}
