/*
 * Turns an array of ExpandableHeader items into list rows: each row is inflated from the layout id
 * given to the constructor, and only the header label is written into its category_label text
 * view.
 */
package com.cyneno.toastspack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyneno.toastspack.R;

public class EntityHeaderAdapter extends ArrayAdapter<ExpandableHeader> {
    private final Context context;
    private ExpandableHeader[] objects;
    private int layout_id;

    /**
     * The superclass gets -1 as its resource id; getView builds every row itself from the array
     * kept in objects.
     */
    public EntityHeaderAdapter(Context context, ExpandableHeader[] objects, int layout_id) {
        super(context, -1, objects);
        this.context = context;
        this.objects = objects;
        this.layout_id = layout_id;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and attachToRoot false leaves attaching it to the
        // list.
        View rowView = inflater.inflate(layout_id, parent, false);
        TextView icon_label = (TextView) rowView.findViewById(R.id.category_label);
        icon_label.setText(objects[position].getLabel());
        return rowView;
    }
}
