/*
 * Feeds an ExpandableListView: header titles are the groups, and each group's children are the
 * MaterialSubItemPojo items stored in a map under that title. Group rows show the title in bold.
 * Child rows show the sub-item name and its weight followed by " kgs". Every child lookup goes
 * from group position to title, from title to the map entry, and from there to the child position,
 * so each title in the header list needs a list in the map. The second constructor leaves the map
 * unset, so child counts and lookups depend on updateList having supplied a map first.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.MaterialSubItemPojo;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<MaterialSubItemPojo>> _listDataChild;
    private List<MaterialSubItemPojo> listSubItems;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<MaterialSubItemPojo>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 List<MaterialSubItemPojo> listSubItems) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this.listSubItems = listSubItems;
    }

    /**
     * Goes from group position to title, from title to that title's list in the map, then to the
     * item; for example, group 1 titled "B" with children [x, y] and childPosition 1 gives y.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * Ids are simply positions, which fits hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final MaterialSubItemPojo childText = (MaterialSubItemPojo) getChild(groupPosition, childPosition);

        // Reuses the recycled row the list passes in and inflates list_item only when there is
        // none; with a null root, the layout root's own layout attributes are not turned into
        // layout params.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtName = (TextView) convertView
                .findViewById(R.id.txtName);

        TextView txtWeight = (TextView) convertView
                .findViewById(R.id.txtWeight);

        txtName.setText(childText.getSubItemName());
        // The weight is joined as text, so a weight of 12 shows "12 kgs".
        txtWeight.setText(childText.getItem_Weight() + " kgs");
        return convertView;
    }

    /**
     * Uses the same title-to-map lookup as getChild; a title with no entry in the map gives a null
     * list and a NullPointerException here.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    /**
     * There is one group per header title, so the header list alone sets the group count.
     */
    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        // Passing a null typeface with BOLD makes the platform use its default face in bold.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child can be selected, so child clicks on the list are delivered.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the map and the header list together so the title lookups stay in step, then
     * redraws all groups and children.
     */
    public void updateList(HashMap<String, List<MaterialSubItemPojo>> listData, List<String> heading){
        _listDataChild = listData;
        _listDataHeader = heading;
        notifyDataSetChanged();
    }
}
