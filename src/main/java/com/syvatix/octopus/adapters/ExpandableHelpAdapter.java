/*
 * Feeds an ExpandableListView with help topics. Each group is a header string, and its children
 * are strings looked up by that header in _listDataChild. The first constructor takes that map as
 * given, and the second builds it from help items. Every group and child lookup goes through the
 * header text, so each header must be a key in the map. Row views are reused through convertView
 * and inflated only when the list supplies none.
 */
package com.syvatix.octopus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.HelpPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableHelpAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    /**
     * Filled only by the second constructor, which keys their texts into _listDataChild.
     */
    private List<HelpPojo> listSubItems;

    public ExpandableHelpAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    /**
     * Each header's children are the information texts of the help items titled with it.
     */
    public ExpandableHelpAdapter(Context context, List<String> listDataHeader,
                                 List<HelpPojo> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this.listSubItems = listChildData;
        this._listDataChild = new HashMap<>();
        // The loop runs once per header against every item, with an exact, case-sensitive match. A
        // header that matches no title still gets an empty list, so its group reports 0 children.
        // Headers with equal text share one key, and the later put replaces the earlier list with
        // an identical one.
        for (String header : listDataHeader) {
            List<String> children = new ArrayList<>();
            for (HelpPojo item : listChildData) {
                if (header.equals(item.getPost_Title())) {
                    children.add(item.getPost_Information());
                }
            }
            this._listDataChild.put(header, children);
        }
    }

    @Override
    public String getChild(int groupPosition, int childPosititon) {
        // Resolves the group to its header text, then to that header's list. It throws if the
        // header has no map entry or if childPosititon is out of range.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params on list_item's root view are
            // not applied.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        TextView txtWeight = (TextView) convertView.findViewById(R.id.txtWeight);

        txtName.setText(childText);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header lookup as getChild, so the count and the children always come from
        // one list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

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
        // Bold is applied on every bind, so a reused header view always keeps the same style.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events.
        return true;
    }


}
