/*
 * Shows one level of areas as an expandable list, with a letter index beside it. newInstance
 * stores the loader, the parent and the listener, and picks a title from the parent's type.
 * onCreateView builds the list, the index and the adapter. onResume asks the loader for the
 * parent's children and hands them to the adapter on the main thread. Touching a letter in the
 * index shows that letter in a label and scrolls the list to its group.
 */
package com.symetor.framework.ui.component.area;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbFragment;
import com.symetor.framework.async.ResultListener;

import java.util.List;

/**
 * 地理位置选择器
 */
public class AreaFragment extends CcbFragment {
    public ExpandableListView owner;
    public IndexView index;
    public TextView letterLabel;
    public OnAreaSelectedListener listener;
    /**
     * Main-looper handler. Loader results and the delayed label hide both run through it, so views
     * are only touched on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public AreaSelectorAdapter adapter;
    public AreaLoader loader;
    public Area parent;
    /**
     * Set once the first load has been applied. A later onResume then returns early, because
     * setAreas appends to its groups and would otherwise add the same areas again.
     */
    public boolean loaded;
    public Runnable hideLetter = new Runnable() {
        @Override
        public void run() {
            letterLabel.setVisibility(View.GONE);
        }
    };

    public static AreaFragment newInstance(AreaLoader loader, Area parent, OnAreaSelectedListener listener) {
        AreaFragment frg = new AreaFragment();
        frg.loader = loader;
        frg.parent = parent;
        frg.listener = listener;

        // No parent means the top level, titled 省份. A parent that is neither Province nor City
        // leaves the title unset.
        if (parent == null) {
            frg.setTitle("省份");
        } else {
            if (parent instanceof Province) {
                frg.setTitle("城市");
            } else if (parent instanceof City) {
                frg.setTitle("区县");
            }
        }
        return frg;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (loaded) {
            return;
        }

        loader.loadChildren(parent, new ResultListener<List<Area>>() {
            @Override
            public void onExecuted(final List<Area> result, Exception e) {
                // Posting makes the adapter update, and the setting of loaded, happen on the main
                // thread, whichever thread calls back.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setAreas(result);
                        loaded = true;
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ccb_area, null);

        letterLabel = (TextView) root.findViewById(R.id._letter_);

        index = (IndexView) root.findViewById(R.id._index_);
        index.setLetterClickListener(new IndexView.OnLetterClickListener() {
            @Override
            public void onLetterClick(String letter) {
                letterLabel.setText(letter);
                letterLabel.setVisibility(View.VISIBLE);
                // Each click queues another hide after 1000 ms. Earlier posts are not removed, so
                // the label can hide less than a second after a later click.
                handler.postDelayed(hideLetter, 1000);

                adapter.selectGroup(letter);
            }
        });

        owner = (ExpandableListView) root.findViewById(R.id._area_list_);
        // 禁止收起分组
        owner.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes group clicks, so the groups that setAreas expands stay
            // expanded.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The adapter is only created here, so the setAreas call posted from onResume relies on
        // onCreateView having run.
        adapter = new AreaSelectorAdapter(this, owner, listener);
        owner.setAdapter(adapter);

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
