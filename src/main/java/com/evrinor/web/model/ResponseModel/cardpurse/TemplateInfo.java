/*
 * Describes one card template: its Id, Type code, Brand, Logo, Cover and Template strings, a State
 * code and three layout sizes. Unlike the card beans it does not implement CardPurseType. The
 * sizes are bare ints with no unit or range check, and an unset size reads as 0, so any renderer
 * using them must handle that case.
 */
package com.evrinor.web.model.ResponseModel.cardpurse;

import java.io.Serializable;

public class TemplateInfo implements Serializable {

    private int Id;

    private int Type;

    private String Brand;

    private String Logo;

    private String Cover;

    private String Template;

    /**
     * State is an int code stored as given, with no check on its range.
     */
    private int State;


    /**
     * 标题高度
     */
    private int TitleHeight;

    /**
     * 二维码高度
     */
    private int QRCodeHeight;


    /**
     * QRCodeWidth is set independently of QRCodeHeight; nothing here keeps the two equal, so a
     * square code depends on the values supplied.
     */
    private int QRCodeWidth;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getTitleHeight() {
        return TitleHeight;
    }

    public void setTitleHeight(int titleHeight) {
        TitleHeight = titleHeight;
    }

    public int getQRCodeHeight() {
        return QRCodeHeight;
    }

    /**
     * The parameter shares the field's name, so this. is needed to assign the field rather than
     * the parameter itself.
     */
    public void setQRCodeHeight(int QRCodeHeight) {
        this.QRCodeHeight = QRCodeHeight;
    }

    public int getQRCodeWidth() {
        return QRCodeWidth;
    }

    public void setQRCodeWidth(int QRCodeWidth) {
        this.QRCodeWidth = QRCodeWidth;
    }
}
