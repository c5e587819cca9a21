/*
 * Hosts a list of fragments in a ViewPager with a circle indicator and reports when the user keeps
 * pushing past the last page. onActivityCreated builds the pager once: it sets up the adapter,
 * keeps the indicator in step with the selected page and watches scroll offsets to detect an
 * overscroll on the last page. While ready is false the pager is hidden, and this fragment's root
 * shows the first page's background instead. Calling ready() then reveals the pager. The ready
 * flag and the listener are shared between the constructors, the setters and the page-change
 * callbacks.
 */
package com.symetor.framework.ui.component.viewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.cloudauthentication.R;
import com.symetor.common.param.LogUtil;
import com.symetor.framework.app.CcbFragment;
import com.symetor.framework.ui.component.xcircleindicator.XCircleIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ViewPagerFragment extends CcbFragment {

	public String TAG = ViewPagerFragment.class.getSimpleName();
	public ViewPager view_pager;
	public List<Fragment> fragmentList;
	public XCircleIndicator indicator;
	/**
	 * When false, the indicator is hidden with GONE but is still updated on each page change.
	 */
	public boolean showDian = true;

	public ViewPagerFragment() {
		super();
	}

	public ViewPagerFragment(List<Fragment> fragmentList) {
		super();
		this.fragmentList = fragmentList;
	}

	public ViewPagerFragment(List<Fragment> fragmentList, boolean showDian) {
		super();
		this.fragmentList = fragmentList;
		this.showDian = showDian;
	}

	public ViewPagerFragment(List<Fragment> fragmentList, boolean showDian,
			boolean ready) {
		super();
		this.fragmentList = fragmentList;
		this.showDian = showDian;
		this.ready = ready;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_pager_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViewPager();
	}

	private void initViewPager() {
		// With a null list nothing is built and view_pager stays null, so a later ready() only
		// sets the flag.
		if (fragmentList != null) {
			indicator = (XCircleIndicator) getView().findViewById(
					R.id.view_pager_fragment_xCircleIndicator);
			// The indicator starts on page 0, matching setCurrentItem(0) below.
			indicator.initData(fragmentList.size(), 0);
			indicator.setCurrentPage(0);
			if (!showDian) {
				indicator.setVisibility(View.GONE);
			}

			// The pager is looked up across the whole activity, unlike the indicator, so the first
			// view with this id in the activity is the one used.
			view_pager = (ViewPager) getActivity().findViewById(R.id.view_pager);
			// getChildFragmentManager exists on the platform Fragment only from API 17. Before
			// that, the pages are added to the host's manager instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				view_pager.setAdapter(new MyFragmentPagerAdapter(
						getChildFragmentManager(), fragmentList));
			} else {
				view_pager.setAdapter(new MyFragmentPagerAdapter(
						getFragmentManager(), fragmentList));
			}
			view_pager.setCurrentItem(0);
			view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public int position;
				// Starting at -1 means the first callback can never count as a second zero offset.
				public float lastPositionOffset = -1f;
				public boolean canMove = true;

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
					// Two consecutive zero offsets mean the pager cannot move further
					if (positionOffset == 0 && lastPositionOffset == 0) {
						canMove = false;
					} else {
						canMove = true;
					}
					lastPositionOffset = positionOffset;
				}

				@Override
				public void onPageSelected(int position) {
					// Kept for onPageScrollStateChanged, since that callback gets no position of
					// its own; it stays 0 until a page is selected.
					this.position = position;
					indicator.setCurrentPage(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// State 0 is idle. Example with 3 pages: on page 2, two zero offsets in a row
					// followed by an idle state fire the event.
					if (position == fragmentList.size() - 1 && !canMove
							&& state == 0) {
						if (onEventListener != null) {
							onEventListener.onEvent();
						}
					}
				}

			});
			// Not ready: the pager is hidden and the first page's background is painted on this
			// fragment's root. An empty list, or a first page that is not a
			// ViewPagerContentFragment, throws and is caught below, leaving the background unset.
			if (!ready) {
				view_pager.setVisibility(View.GONE);
				try {
					Object background = ((ViewPagerContentFragment) fragmentList.get(0)).background;
					if (background != null) {
						if (background instanceof Integer) {
							setBackground(getView(), (int) background);
						} else if (background instanceof String) {
							setBackground(getView(), (String) background);
						} else if (background instanceof File) {
							setBackground(getView(), (File) background);
						} else if (background instanceof InputStream) {
							setBackground(getView(), (InputStream) background);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface OnEventListener {
		void onEvent();
	}

	public OnEventListener onEventListener;
	public boolean ready = true;

	/**
	 * The listener fires from the idle check above when a swipe on the last page cannot move.
	 */
	public void setMoveLeftInLastPagerListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
	}

	/**
	 * Called before initViewPager has run, this only sets the flag, so initViewPager later skips
	 * hiding the pager. The background painted while not ready stays on the root under the pager.
	 */
	public void ready() {
		LogUtil.i(TAG, "first line of ready()");
		this.ready = true;
		if (view_pager != null) {
			view_pager.setVisibility(View.VISIBLE);
		}
		LogUtil.i(TAG, "last line of ready()");
	}

	/**
	 * These overloads decode the same way as in ViewPagerContentFragment and close the stream
	 * after decoding.
	 */
	public void setBackground(View view, int resId) {
		InputStream is = getResources().openRawResource(resId);
		setBackground(view, is);
	}

	public void setBackground(View view, String filePath)
			throws FileNotFoundException {
		File file = new File(filePath);
		setBackground(view, file);
	}

	public void setBackground(View view, File file) throws FileNotFoundException {
		setBackground(view, new FileInputStream(file));
	}

	public void setBackground(View view, InputStream inputStream) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		view.setBackgroundDrawable(bd);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * FragmentPagerAdapter asks getItem only for positions whose fragment its manager does not
	 * already hold, so each fragment in the list is added once and then reused.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public List<Fragment> fragmentList;

		public MyFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
