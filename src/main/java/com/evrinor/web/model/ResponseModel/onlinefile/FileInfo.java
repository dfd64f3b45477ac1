package com.evrinor.web.model.ResponseModel.onlinefile;

import java.io.Serializable;

/**
 * Online file entry; UpdateTime is a string and is not parsed.
 */
public class FileInfo implements Serializable {
    private String Id;
    /**
     * Guid is kept apart from Id, and neither is checked for uniqueness here.
     */
    private String Guid;
    private String Name;
    private String Remark;
    private String UpdateTime;
    private String ModifierName;
    private String CreatorName;
    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getModifierName() {
        return ModifierName;
    }

    public void setModifierName(String modifierName) {
        ModifierName = modifierName;
    }

    public String getCreatorName() {
        return CreatorName;
    }

    public void setCreatorName(String creatorName) {
        CreatorName = creatorName;
    }
}
