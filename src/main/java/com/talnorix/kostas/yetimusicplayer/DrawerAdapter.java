/*
 * Turns an array of strings into navigation drawer rows, each a fresh drawer_item layout whose
 * text1 view shows the string at that position.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public class DrawerAdapter extends BaseAdapter implements ListAdapter {

    private static final String TAG = "MyActivity";
    private String[] items;
    private LayoutInflater itemInf;
    private Context myC;

    //constructor
    public DrawerAdapter(Context c, String[] items2) {
        items = items2;
        itemInf = LayoutInflater.from(c);
        myC = c;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        if (items != null)
            return items.length;
        else
            return 0;
    }

    /**
     * Every position gives a null item and id 0; getView reads the items array directly.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    //map to drawer item layout
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new row; drawer_item must contain
        // text1, or setText below hits null.
        LinearLayout itemLay = (LinearLayout) itemInf.inflate
                (R.layout.drawer_item, parent, false);

        TextView text = (TextView) itemLay.findViewById(R.id.text1);
        //get item text using position
        final String currItem = items[position];
        text.setText(currItem);
        return itemLay;
    }


}
