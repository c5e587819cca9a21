/*
 * Feeds an ExpandableListView with areas grouped by the uppercased first head letter of their
 * names. setAreas fills areaCache by letter and keeps letters sorted. A group position indexes
 * into letters, and a child position indexes into that letter's list. getGroupCount uses the map
 * size, which matches letters because both receive the same keys. After a load, setAreas pushes
 * the letters to the fragment's IndexView and expands every group; a tap on a child row goes to
 * the listener.
 */
package com.symetor.framework.ui.component.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.util.ChineseUtils;
import com.symetor.framework.util.CcbLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于ListView的Adapter实现
 */
public class AreaSelectorAdapter extends BaseExpandableListAdapter {

    public final LayoutInflater inflater;
    /**
     * 组的数据缓存，Key为字母，组别按ASSIC码排序
     */
    public final Map<String, List<Area>> areaCache = new HashMap<>();
    /**
     * Sorted group keys. Position i in this list is group i in the view.
     */
    public final List<String> letters = new ArrayList<>();
    public ExpandableListView owner;
    public AreaFragment fragment;

    public OnAreaSelectedListener listener;

    public AreaSelectorAdapter(AreaFragment fragment, ExpandableListView owner, OnAreaSelectedListener listener) {
        this.listener = listener;
        this.owner = owner;
        this.fragment = fragment;
        // Calls fragment.getActivity(), so the adapter must be built while the fragment is
        // attached, as onCreateView does.
        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return areaCache.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String letter = letters.get(groupPosition);
        return areaCache.get(letter).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return letters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String letter = letters.get(groupPosition);
        return areaCache.get(letter).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within their group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and only rebinds its text.
        final View root = (null == convertView) ? inflater.inflate(R.layout.ccb_area_letter_item, parent, false) : convertView;
        TextView label = (TextView) root.findViewById(R.id._area_letter_);
        label.setText(letters.get(groupPosition));

        return root;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final View root = (null == convertView) ? inflater.inflate(R.layout.ccb_area_item, parent, false) : convertView;
        final Area area = (Area) getChild(groupPosition, childPosition);

        TextView nameLabel = (TextView) root.findViewById(R.id._area_name_);
        nameLabel.setText(area.getName());

        // A new click listener is set on every bind, so a recycled row reports the area it now
        // shows.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAreaSelected(area);
            }
        });

        return root;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows react through their own click listener rather than through list child selection.
        return false;
    }

    public void setAreas(List<Area> areas) {
        Set<String> keys = new HashSet<>();
        for (Area area : areas) {
            // Example: an area whose head string starts with b is filed under group "B".
            String key = String.valueOf(ChineseUtils.getHeadChar(area.getName()).charAt(0)).toUpperCase();
            // Group lists are appended to, so a second call adds areas to the existing groups
            // instead of replacing them.
            List<Area> children = areaCache.get(key);
            if (children == null) {
                children = new ArrayList<Area>();
                areaCache.put(key, children);
            }
            keys.add(key);
            children.add(area);
        }

        // 分组按照组首字母排序
        keys.removeAll(letters);
        letters.addAll(keys);
        Collections.sort(letters);
        // Uses fragment.index, so onCreateView must already have set it.
        this.fragment.index.setLetters(letters.toArray(new String[letters.size()]));
        int i = 0;
        // Every group is expanded, so all rows are visible.
        for (Object letter : letters) {
            owner.expandGroup(i++);
        }
        notifyDataSetChanged();
    }

    public void selectGroup(String letter) {
        // indexOf returns -1 for a letter without a group, and in that case the list is not moved.
        int position = letters.indexOf(letter);
        CcbLogger.debug("Test", String.format("Letter[%s],position[%s]", letter, position));
        if (position >= 0) {
            owner.setSelectedGroup(position);
        }
    }
}
