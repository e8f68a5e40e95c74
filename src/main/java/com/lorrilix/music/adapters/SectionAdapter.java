package com.lorrilix.music.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.music.models.ChannelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List of sections, each a header row followed by its item rows. Every row is inflated from
 * layoutResId: on header rows the view itemResId (the header part) is shown and the rest of the
 * row hidden, titleTextViewResId gets the section title and counterTextViewResId, when the row has
 * it, the section's item count; on item rows the header part is hidden and bindView gets the item
 * index counted without headers, in the order of SECTION_HEADER (the order getItem walks).
 */
public abstract class SectionAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    protected List<String> SECTION_HEADER;
    protected HashMap<String, ArrayList<ChannelModel>> SECTION_ITEMS;
    private final LayoutInflater inflater;
    private final int layoutResId, itemResId, titleTextViewResId, counterTextViewResId;

    public SectionAdapter(List<String> sectionHeader, HashMap<String, ArrayList<ChannelModel>> sectionItems, LayoutInflater inflater,
                          int layoutResId, int itemResId, int titleTextViewResId, int counterTextViewResId) {
        this.SECTION_HEADER = sectionHeader;
        this.SECTION_ITEMS = sectionItems;
        this.inflater = inflater;
        this.layoutResId = layoutResId;
        this.itemResId = itemResId;
        this.titleTextViewResId = titleTextViewResId;
        this.counterTextViewResId = counterTextViewResId;
    }

    protected abstract int getDataCount();

    protected abstract int getSectionsCount();

    protected abstract int getCountInSection(int section);

    /** Section index of the item at this item index. */
    protected abstract int getTypeFor(int position);

    protected abstract String getHeaderForSection(int section);

    protected abstract void bindView(View view, int position);

    @Override
    public int getCount() {
        return getSectionsCount() + getDataCount();
    }

    /**
     * Section of a list position and, for item rows, the item index: {section, -1} for a header,
     * {section, itemIndex} for an item.
     */
    private int[] locate(int position) {
        for (int section = 0; section < getSectionsCount(); section++) {
            if (position == 0)
                return new int[]{section, -1};
            int inSection = getCountInSection(section);
            if (position <= inSection)
                return new int[]{section, itemsBefore(section) + position - 1};
            position -= inSection + 1;
        }
        return new int[]{-1, -1};
    }

    /** Items ahead of the section's first one. */
    private int itemsBefore(int section) {
        int items = 0;
        for (int before = 0; before < section; before++)
            items += getCountInSection(before);
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layoutResId, parent, false);
        int[] where = locate(position);
        boolean header = where[1] < 0;
        View headerPart = view.findViewById(itemResId);
        if (view instanceof ViewGroup && headerPart != null && headerPart.getParent() == view) {
            ViewGroup row = (ViewGroup) view;
            for (int i = 0; i < row.getChildCount(); i++)
                if (row.getChildAt(i) != headerPart)
                    row.getChildAt(i).setVisibility(header ? View.GONE : View.VISIBLE);
        }
        if (headerPart != null)
            headerPart.setVisibility(header ? View.VISIBLE : View.GONE);
        if (header) {
            View title = view.findViewById(titleTextViewResId);
            if (title instanceof TextView)
                ((TextView) title).setText(getHeaderForSection(where[0]));
            View counter = view.findViewById(counterTextViewResId);
            if (counter instanceof TextView)
                ((TextView) counter).setText(String.valueOf(getCountInSection(where[0])));
        } else {
            bindView(view, where[1]);
        }
        return view;
    }
}
