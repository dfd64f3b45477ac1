/*
 * Represents one node of a category tree with a checked flag, a parent name and two child lists.
 * getChildrensWithDefaultDatas is the only method with logic. For a node with children, it stamps
 * this node's name as ParentName on each child and returns them; for a leaf, it returns a one-item
 * list holding an unchecked shallow clone of the node. equals compares Guids only.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryInfo implements Serializable,Cloneable {

    /**
     * Selection flag; getChildrensWithDefaultDatas clears it on the clone it makes for a leaf, so
     * the original's state is kept.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private int Id;

    /**
     * Set on every child by getChildrensWithDefaultDatas from the parent's Name, overwriting
     * whatever was there.
     */
    private String ParentName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    private String Guid;

    private String Name;
    private String ShopId;
    private String EditTime;
    private String Parents;
    private String Level;
    private String SortNo;
    private String Describe;
    private ArrayList<CategoryInfo> Childrens;
    /**
     * Created lazily; it holds a leaf's self-clone and is returned only while Childrens is null or
     * empty.
     */
    private ArrayList<CategoryInfo> ChildrensWithDefaultDatas;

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

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getEditTime() {
        return EditTime;
    }

    public void setEditTime(String editTime) {
        EditTime = editTime;
    }

    public String getParents() {
        return Parents;
    }

    public void setParents(String parents) {
        Parents = parents;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getSortNo() {
        return SortNo;
    }

    public void setSortNo(String sortNo) {
        SortNo = sortNo;
    }

    /** The category's description, shown with a shared price list's category. */
    public String getDescribe() {
        return Describe;
    }

    public ArrayList<CategoryInfo> getChildrens() {
        return Childrens;
    }

    /**
     * 获取带默认存储数据的子数据
     */
    public ArrayList<CategoryInfo> getChildrensWithDefaultDatas() {
        if(ChildrensWithDefaultDatas == null){
            ChildrensWithDefaultDatas = new ArrayList<>();
        }
        // A leaf with no children gets a single unchecked copy of itself as its only child, so
        // callers always see at least one entry; a null Childrens counts as no children.
        if((Childrens == null || Childrens.size() == 0) && ChildrensWithDefaultDatas.size() == 0) {
            // The size check means the clone is made on the first call only; later calls return
            // the same list holding the same clone.
            CategoryInfo info = null;
            try {
                // Object.clone makes a shallow copy, so the clone shares this node's Childrens and
                // ChildrensWithDefaultDatas references; its own ChildrensWithDefaultDatas is the
                // very list it is added to.
                info = (CategoryInfo) clone();
                info.setChecked(false);
                ChildrensWithDefaultDatas.add(info);
            } catch (CloneNotSupportedException e) {
                // Cannot occur because the class implements Cloneable; if it did, the list would
                // be returned empty.
                e.printStackTrace();
            }
        }else if(Childrens != null && Childrens.size() > 0){
            //设置父分类为当前分类名称
            for(CategoryInfo info:Childrens){
                // This writes into the shared child objects, so every call resets each child's
                // ParentName to this node's current Name.
                info.setParentName(getName());
            }
            // With real children, this list is returned and ChildrensWithDefaultDatas is ignored,
            // even if it still holds a clone from a call made while the node was a leaf.
            return Childrens;
        }
        return ChildrensWithDefaultDatas;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Kept protected; it returns the shallow copy used by getChildrensWithDefaultDatas.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CategoryInfo){
            CategoryInfo info = (CategoryInfo) obj;
            // Only Guids are compared, so two nodes with the same Guid but different names or
            // checked flags are equal; the argument's Guid must be non-null for the call to
            // succeed.
            return info.getGuid().equals(this.getGuid());
        }
        return false;
    }

    public void setChildrens(ArrayList<CategoryInfo> childrens) {
        Childrens = childrens;
    }
}
