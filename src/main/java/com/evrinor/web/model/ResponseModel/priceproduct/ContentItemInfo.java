/*
 * Represents one name and text entry inside a ContentInfo section, with an integer SortNo; the
 * capitalized field names match the JSON keys Gson reads.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;

public class ContentItemInfo implements Serializable {

    private String Name;
    private String Text;
    /**
     * An int here, while the other SortNo fields in this package are strings.
     */
    private int SortNo;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public int getSortNo() {
        return SortNo;
    }

    public void setSortNo(int SortNo) {
        this.SortNo = SortNo;
    }
}
