/*
 * Serializable holder of one view of a priced product: the viewer's name, avatar and open id, the
 * view time and a view type. All are text with plain getters and setters.
 */
package com.evrinor.web.model.ResponseModel.msg.templet;

import java.io.Serializable;

public class PriceProductPreviewMsgInfo implements Serializable {
    private String ViewerName;
    private String ViewerAvatar;
    private String ViewTime;
    /**
     * ViewType is text; this class attaches no meaning to its values and checks none.
     */
    private String ViewType;
    private String ViewerOpenId;

    public String getViewerName() {
        return ViewerName;
    }

    public void setViewerName(String viewerName) {
        ViewerName = viewerName;
    }

    public String getViewerAvatar() {
        return ViewerAvatar;
    }

    public void setViewerAvatar(String viewerAvatar) {
        ViewerAvatar = viewerAvatar;
    }

    public String getViewTime() {
        return ViewTime;
    }

    public void setViewTime(String viewTime) {
        ViewTime = viewTime;
    }

    public String getViewType() {
        return ViewType;
    }

    public void setViewType(String viewType) {
        ViewType = viewType;
    }

    public String getViewerOpenId() {
        return ViewerOpenId;
    }

    public void setViewerOpenId(String viewerOpenId) {
        ViewerOpenId = viewerOpenId;
    }
}
