/*
 * Integer codes that classify files: zero for a folder, positive codes for content types and
 * negative codes for UI-only entries. The codes are not contiguous, since 2 and 9 are unused and
 * unknown is 10. Implementing classes such as LocalFileExtraInfo use the names unqualified.
 */
package com.evrinor.web.model.ResponseModel.onlinefile;

public interface FileType {

    /**
     * 文件类型，表示分组
     */
    public final static int TYPE_FOLDER = 0;

    /**
     * 文件类型，表示EXCEL
     */
    public final static int TYPE_EXCEL = 1;

    /**
     * 文件类型，表示TXT
     */
    public final static int TYPE_TXT = 3;

    /**
     * 文件类型，表示图片
     */
    public final static int TYPE_IMAGE = 4;

    /**
     * 文件类型，表示视频
     */
    public final static int TYPE_VIDEO = 5;
    /**
     * 文件类型，表示word
     */
    public final static int TYPE_WORD = 6;
    /**
     * 文件类型，表示pdf
     */
    public final static int TYPE_PDF = 7;


    /**
     * 文件类型，表示未知
     */
    public final static int TYPE_UNKOWN = 10;
    /**
     * 文件类型，表示ppt
     */
    public final static int TYPE_PPT = 8;

    /**
     * UI 添加文件夹
     */
    public final static int TYPE_UI_ADD = -1;

    /**
     * UI 返回上级文件夹
     */
    public final static int TYPE_UI_RETURNBACK_FOLDER = -2;

}
