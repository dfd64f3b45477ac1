/*
 * Serializable holder of one online file or folder entry: ids, name, remark, times, people, URLs,
 * an int type code with its text form, size, search status and a checked flag. Static helpers
 * build placeholder entries for a grid's add and back cells, and map a type code to an Android
 * drawable resource for its icon. An entry can link to the folder it was opened from through
 * parentFileInfo, so serializing one entry also serializes its chain of parents.
 */
package com.evrinor.web.model.ResponseModel.onlinefile;

import com.evrinor.web.R;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private String Id;
    private String Guid;
    private String Name;
    private String Remark;
    private String UpdateTime;
    private String ModifierName;
    private String CreatorName;
    private String Url;
    /**
     * Holds a code matched against the FileType class constants; getDrawableResourceIdWithType
     * gives the icon for each code.
     */
    private int FileType;
    private String FileTypeDat;
    private String ShowUrl;
    private String CoverImage;
    private String Keyword;
    private String Content;
    /**
     * Size is a long, so values above the int range stay exact.
     */
    private long Size;
    private int SearchStatus;
    /**
     * Local selection state, false until setChecked is called.
     */
    private boolean checked;
    /**
     * The folder this one was opened from; set by the list while browsing, not by the server.
     */
    private FileInfo parentFileInfo;

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public String getFileTypeDat() {
        return FileTypeDat;
    }

    public void setFileTypeDat(String fileTypeDat) {
        FileTypeDat = fileTypeDat;
    }

    public String getShowUrl() {
        return ShowUrl;
    }

    public void setShowUrl(String showUrl) {
        ShowUrl = showUrl;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public void setCoverImage(String coverImage) {
        CoverImage = coverImage;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }

    public int getSearchStatus() {
        return SearchStatus;
    }

    public void setSearchStatus(int searchStatus) {
        SearchStatus = searchStatus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public FileInfo getParentFileInfo() {
        return parentFileInfo;
    }

    public void setParentFileInfo(FileInfo parentFileInfo) {
        this.parentFileInfo = parentFileInfo;
    }

    /** The grid's "add" place (TYPE_UI_ADD), no file of its own. */
    public static FileInfo getAddUIInfo() {
        // A new instance on each call, so checking or changing one placeholder never affects
        // another; every field other than the type stays null, 0 or false.
        FileInfo info = new FileInfo();
        info.setFileType(com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_UI_ADD);
        return info;
    }

    /** The grid's "back to the parent folder" place (TYPE_UI_RETURNBACK_FOLDER). */
    public static FileInfo getReturnBackUIInfo() {
        // Also a fresh instance per call; only the type code is set.
        FileInfo info = new FileInfo();
        info.setFileType(com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_UI_RETURNBACK_FOLDER);
        return info;
    }

    /**
     * Icon of a file type code (see FileType).
     */
    public static int getDrawableResourceIdWithType(int fileType) {
        // Case labels must be compile-time constants, so the FileType values used here have to be
        // constant ints.
        switch (fileType) {
            // Inside this class the simple name FileType resolves to the int field, which obscures
            // the class, so FileType.TYPE_FOLDER would not compile; the full class name is needed.
            case com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_FOLDER:
                return R.drawable.file_folder;
            case com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_EXCEL:
                return R.drawable.file_xls_mini;
            case com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_TXT:
                return R.drawable.file_txt_mini;
            case com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_IMAGE:
                return R.drawable.file_image;
            case com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_VIDEO:
                return R.drawable.file_video;
            case com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_WORD:
                return R.drawable.file_word;
            case com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_PDF:
                return R.drawable.file_pdf;
            case com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_PPT:
                return R.drawable.file_ppt;
            // Any code not among the eight cases above gets the generic icon rather than an error.
            default:
                return R.drawable.file_unknown;
        }
    }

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
