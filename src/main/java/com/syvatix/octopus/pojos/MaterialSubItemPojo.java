/*
 * Describes a material item: its names and IDs, a text-valued fragile flag and weight, int
 * container and material codes, a linked ItemPojo, and a list of children of the same type, so
 * instances can form a tree of any depth. Because it is Serializable, writing a root also writes
 * its ItemPojo and every child in turn.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;
import java.util.List;

public class MaterialSubItemPojo implements Serializable{

    String SubItemName;

    String ItemID;

    String CategoryID;

    String Item_Name;

    String Item_Description;

    /**
     * Kept as a String rather than a boolean, so any text is accepted and no interpretation
     * happens here.
     */
    String Whether_Fragile_Item;

    String Item_Weight;

    int Container_Type;

    int MaterialType;

    ItemPojo itemPojo;

    /**
     * Null until set, because no empty list is created, so callers must check for null before
     * iterating. The list is stored by reference, so changes made to it after the setter call show
     * through the getter.
     */
    List<MaterialSubItemPojo> subItemPojoList;

    /**
     * Sets only the name; every other field keeps its default of null or 0.
     */
    public MaterialSubItemPojo(String subItemName) {
        SubItemName = subItemName;
    }

    public MaterialSubItemPojo() {
    }

    public String getSubItemName() {
        return SubItemName;
    }

    public void setSubItemName(String subItemName) {
        SubItemName = subItemName;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getItem_Name() {
        return Item_Name;
    }

    public void setItem_Name(String item_Name) {
        Item_Name = item_Name;
    }

    public String getItem_Description() {
        return Item_Description;
    }

    public void setItem_Description(String item_Description) {
        Item_Description = item_Description;
    }

    public String getWhether_Fragile_Item() {
        return Whether_Fragile_Item;
    }

    public void setWhether_Fragile_Item(String whether_Fragile_Item) {
        Whether_Fragile_Item = whether_Fragile_Item;
    }

    public String getItem_Weight() {
        return Item_Weight;
    }

    public void setItem_Weight(String item_Weight) {
        Item_Weight = item_Weight;
    }

    public int getContainer_Type() {
        return Container_Type;
    }

    public void setContainer_Type(int container_Type) {
        Container_Type = container_Type;
    }

    public int getMaterialType() {
        return MaterialType;
    }

    public void setMaterialType(int materialType) {
        MaterialType = materialType;
    }

    public ItemPojo getItemPojo() {
        return itemPojo;
    }

    public void setItemPojo(ItemPojo itemPojo) {
        this.itemPojo = itemPojo;
    }

    public List<MaterialSubItemPojo> getSubItemPojoList() {
        return subItemPojoList;
    }

    public void setSubItemPojoList(List<MaterialSubItemPojo> subItemPojoList) {
        this.subItemPojoList = subItemPojoList;
    }
}
