/*
 * Describes the latest price snapshot version: its name, the last import time and importer, the
 * last summary time, and two Boolean flags. One flag marks the newest change and the other marks
 * whether summarising is done. Plain getters and setters only.
 */
package com.evrinor.web.model.ResponseModel.pricesnapshot;

import java.io.Serializable;

public class LatestVersion implements Serializable {

    //1应该是最新的一个
    private Boolean NewChange;
    //版本名称如未来,全价,近期等
    private String Version;
    //快照更新时间
    private String LastUpdateTime;
    //快照导入人
    private String LastUpdateUser;
    //最后汇总时间
    private String SnapshotTime;
    //是否已汇总
    private Boolean SnapshotTask;

    /**
     * Returns a Boolean object that is null until set. Assigning it to a primitive boolean then
     * throws NullPointerException on unboxing.
     */
    public Boolean getSnapshotTask() {
        return SnapshotTask;
    }

    public void setSnapshotTask(Boolean snapshotTask) {
        SnapshotTask = snapshotTask;
    }

    /**
     * The summary time and update time are Strings, stored and returned without parsing.
     */
    public String getSnapshotTime() {
        return SnapshotTime;
    }

    public void setSnapshotTime(String snapshotTime) {
        SnapshotTime = snapshotTime;
    }

    public String getLastUpdateUser() {
        return LastUpdateUser;
    }

    public void setLastUpdateUser(String lastUpdateUser) {
        LastUpdateUser = lastUpdateUser;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Like SnapshotTask, this is a Boolean that may be null, so test it against null or use
     * Boolean.TRUE.equals before using it as a condition.
     */
    public Boolean getNewChange() {
        return NewChange;
    }

    public void setNewChange(Boolean newChange) {
        NewChange = newChange;
    }
}
