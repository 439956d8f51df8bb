/*
 * Serializable item with two groups of fields. The first is ItemName and ItemID with an isSelected
 * flag, set by the three-argument constructor. The second is a set of item details (SubItemName,
 * CategoryID, Item_Name, Item_Description, fragile flag and weight) that only setters fill.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class ItemPojo implements Serializable {
    String ItemName, ItemID;
    /**
     * Plain mutable selection state, changed through setSelected. It defaults to false when the
     * no-argument constructor is used.
     */
    boolean isSelected;

    /**
     * Item_Name is a different field from ItemName, so setting one leaves the other unchanged.
     * Whether_Fragile_Item and Item_Weight are strings, so a fragility check compares text rather
     * than a boolean.
     */
    String SubItemName, CategoryID, Item_Name, Item_Description, Whether_Fragile_Item, Item_Weight;


    public ItemPojo() {

    }

    public ItemPojo(String ItemName, String ItemID, boolean isSelected) {
        this.ItemName = ItemName;
        this.ItemID = ItemID;
        this.isSelected = isSelected;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSubItemName() {
        return SubItemName;
    }

    public void setSubItemName(String subItemName) {
        SubItemName = subItemName;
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
}
