/*
 * Runs the selection flow as a stack of AreaFragments in one container. onCreate opens the
 * province level with the province loader of AreaSelector.current. Picking a province or a city
 * adds the next level over the current one when that level has a loader; otherwise the pick is
 * final. The fragments stack mirrors what is shown: its top is the visible level, and back removes
 * it and shows the level below. A final pick is posted to AreaSelector.current and the activity
 * finishes.
 */
package com.symetor.framework.ui.component.area;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;

import java.util.Stack;

public class AreaSelectorActivity extends CcbActivity {

    public static final String TAG = AreaSelectorActivity.class.getSimpleName();

    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Own record of the added fragments, kept in step with each transaction. hide and show always
     * target its top.
     */
    public Stack<AreaFragment> fragments = new Stack<AreaFragment>();
    public TextView titleLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setTheme(R.style.translucent_window);
        setContentView(R.layout.ccb_area_selector_act);

        titleLabel = (TextView) findViewById(R.id._title_);

        findViewById(R.id._close_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Needs AreaSelector.current set before launch, which AreaSelector's constructor does.
        // This first fragment is not added to the framework back stack.
        AreaFragment frg = AreaFragment.newInstance(AreaSelector.current.provinceLoader, null, areaSelectedListener);
        FragmentManager fragmentManager = getFragmentManager();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id._container_, frg);
        fragments.push(frg);
        transaction.commit();
    }

    @Override
    public boolean needChangeSkin() {
        return false;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Ignores the given params and always fills the window.
        getWindow().setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public OnAreaSelectedListener areaSelectedListener = new OnAreaSelectedListener() {
        @Override
        public void onAreaSelected(Area area) {
            // Example: with a province loader and a city loader but no district loader, picking a
            // province opens the city list, and picking a city then falls through to notifyResult.
            if (area instanceof Province) {
                if (AreaSelector.current.cityLoader != null) {
                    AreaFragment frg = AreaFragment.newInstance(AreaSelector.current.cityLoader, area, areaSelectedListener);
                    FragmentManager fragmentManager = getFragmentManager();
                    // 开启一个Fragment事务
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The level below is hidden, not removed, so back can show it again with its
                    // list already loaded.
                    transaction.add(R.id._container_, frg).hide(fragments.peek());
                    transaction.addToBackStack(null);
                    transaction.commit();

                    // The title comes from newInstance, giving 城市 for a Province parent.
                    titleLabel.setText(frg.getTitle());
                    fragments.push(frg);
                } else {
                    notifyResult(area);
                }
            } else if (area instanceof City) {
                if (AreaSelector.current.districtLoader != null) {
                    AreaFragment frg = AreaFragment.newInstance(AreaSelector.current.districtLoader, area, areaSelectedListener);
                    FragmentManager fragmentManager = getFragmentManager();
                    // 开启一个Fragment事务
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Same steps as the province branch, for the district level.
                    transaction.add(R.id._container_, frg).hide(fragments.peek()).addToBackStack(null);
                    transaction.commit();

                    titleLabel.setText(frg.getTitle());
                    fragments.push(frg);
                } else {
                    notifyResult(area);
                }
            } else {
                notifyResult(area);
            }
        }
    };

    private void notifyResult(final Area area) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Because this call is posted, finish() below runs first, and the listener is
                // called on a later turn of the main thread.
                AreaSelector.current.onAreaSelected(area);
            }
        });
        finish();
    }

    @Override
    public void onBackPressed() {
        // super pops the framework back stack, or finishes the activity when that stack is empty,
        // as it is for the first level. The code below then removes the top of the own stack as
        // well and shows the level beneath it.
        super.onBackPressed();

        synchronized (this) {
            if (!fragments.isEmpty()) {
                FragmentManager fragmentManager = getFragmentManager();
                // 开启一个Fragment事务
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragments.pop());

                if (!fragments.isEmpty()) {
                    transaction.show(fragments.peek());

                    titleLabel.setText(fragments.peek().getTitle());
                }
                transaction.commit();
            }
        }
    }
}
