/*
 * Backs the home-screen module list. The constructor loads the whole R.array.index_name table
 * once, and shows picks which entries appear and in what order, so getCount follows shows rather
 * than the table. getView inflates item_index only when convertView is null and otherwise reuses
 * the recycled row.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.emergenttj.R;

/**
 * 首页模块适配器：shows 为 R.array.index_name 中要显示的模块位置
 */
public class IndexAdapter extends BaseAdapter {
    private Context context;
    private Integer[] shows;
    private String[] names;

    public IndexAdapter(Context context, Integer[] shows) {
        this.context = context;
        this.shows = shows;
        this.names = context.getResources().getStringArray(R.array.index_name);
    }

    @Override
    public int getCount() {
        return shows.length;
    }

    @Override
    public String getItem(int position) {
        // shows holds indexes into names. For example, shows {2, 0} lists names[2] and then
        // names[0], and an index outside names throws.
        return names[shows[position]];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_index_tv_name)).setText(getItem(position));
        return convertView;
    }
}
