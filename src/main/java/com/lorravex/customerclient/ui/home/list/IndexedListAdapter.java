/*
 * Wraps a ListItemAdapter that also implements SectionIndexer and passes each section query to it
 * unchanged.
 */
package com.lorravex.customerclient.ui.home.list;

import android.content.Context;
import android.widget.SectionIndexer;

public class IndexedListAdapter extends BaseListAdapter implements SectionIndexer {

    SectionIndexer sectionIndexer;

    IndexedListAdapter(Context context, ListItemAdapter adapter) {
        super(context, adapter);
        // The cast throws ClassCastException if the wrapped adapter is not a SectionIndexer, so
        // construction fails instead of a later section lookup.
        sectionIndexer = (SectionIndexer) adapter;
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer.getSections();
    }
}
