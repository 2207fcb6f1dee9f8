/*
 * Feeds an ExpandableListView from a list of header objects and a map from each header to its
 * array of ToastsCategoryModel. Group rows show the header's label and count, and child rows show
 * the category name. Both kinds of row go through label(), which inflates category_item only when
 * no recycled view is passed in. Children are found by using the header object itself as the
 * HashMap key, so header equality decides which array a group gets.
 */
package com.cyneno.toastspack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyneno.toastspack.R;
import com.cyneno.toastspack.model.ToastsCategoryModel;

import java.util.HashMap;
import java.util.List;

/**
 * Groups are the top-level headers, shown with their label and count; each group's children are
 * the subcategories stored under that header object.
 */
public class EntityExpandAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<ExpandableHeader> headers;
    /**
     * Looked up with the header's equals and hashCode, so each header in headers needs a key here
     * that is equal to it.
     */
    private HashMap<ExpandableHeader, ToastsCategoryModel[]> children;

    public EntityExpandAdapter(Context context, List<ExpandableHeader> headers, HashMap<ExpandableHeader, ToastsCategoryModel[]> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry makes get return null, and .length then throws
        // NullPointerException; a group without children needs an empty array instead.
        return children.get(headers.get(groupPosition)).length;
    }

    @Override
    public ExpandableHeader getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public ToastsCategoryModel getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition))[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, which is why hasStableIds below reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the category ids from the model, not positions. In the tests, the two
        // children of the first group are categories 101 and 102.
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableHeader header = getGroup(groupPosition);
        // For example, label "Birthday" with count 19 gives "Birthday (19)", the text StartTest
        // expects on the first group row.
        return label(convertView, parent, header.getLabel() + " (" + header.getCount() + ")");
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return label(convertView, parent, getChild(groupPosition, childPosition).getCategory_name());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View label(View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            // With attachToRoot false, parent only supplies layout parameters; the list attaches
            // the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.category_label)).setText(text);
        return convertView;
    }
}
