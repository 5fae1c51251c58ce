/*
 * Extends ListAdapter so that each position also yields a header id and a header view.
 */
package com.lorravex.customerclient.ui.home.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface ListItemAdapter extends ListAdapter {

    public long getHeaderId(int position);

    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
