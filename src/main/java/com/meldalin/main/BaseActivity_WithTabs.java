/*
 * Builds a screen where a horizontally scrolling TabHost strip and a ViewPager of fragments stay
 * in step. onCreate inflates the layout and sets up the TabHost. It then asks the subclass for its
 * TabInfo list and builds one fragment per entry, in list order. The tabs hold empty views, while
 * the real content lives in the pager. onTabChanged and onPageSelected mirror each other's
 * position so that both controls show the same index. While a page scrolls, the tab strip also
 * scrolls to centre the tab at that position.
 */
package com.meldalin.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.meldalin.adapters.PagerAdapter;
import com.meldalin.utils.Constants;
import com.meldalin.utils.TypefaceUtil;
import com.meldalin.views.MeldalinTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base Activity containing Scrollable Tabs
 *
 */
public abstract class BaseActivity_WithTabs extends BaseActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener
{
	/**
	 * Index used for the initial TabHost and ViewPager position; it changes only through
	 * setSelectedTabIndex and setCurrentTab, not when the user switches tabs.
	 */
	private int mSelectedTabIndex=0;
	private ViewPager mViewPager;
	private HorizontalScrollView mHorizontalScrollView;
	private PagerAdapter mPagerAdapter;
	/**
	 * Kept from onCreate so updateTabsList can pass the same saved state when it rebuilds the
	 * tabs.
	 */
	private Bundle mSavedInstanceState=null;
	protected TabHost mTabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mSavedInstanceState=savedInstanceState;
		setContentView(R.layout.activity_base_withtabs);
		// init must run first, because createTabs uses the mTabHost and scroll view that init
		// looks up.
		init();
		// createTabsList is the subclass hook; if it returns null, no tabs or pager are built.
		createTabs(savedInstanceState, createTabsList());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// Stores the current tab tag so createTabs can reselect it after the activity is
		// recreated.
		outState.putString("tab", mTabHost.getCurrentTabTag());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Initializing components
	 */
	private void init() 
	{
		mTabHost=(TabHost)findViewById(android.R.id.tabhost);
		// setup is required before tabs can be added to a TabHost found by id.
		mTabHost.setup();
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_tabs);
	}

	/**
	 * Create the tabhost and initializes all the fragments
	 * @param savedInstanceState
	 * @param tabList
	 */
	protected void createTabs(Bundle savedInstanceState, ArrayList<TabInfo> tabList)
	{
		if(tabList!=null)
		{
            // Fragments are built in tabList order, so fragment i belongs to tab i.
            List<Fragment> fragments = new Vector<Fragment>();
            for (TabInfo tabInfo : tabList)
            {
            	// Creates the fragment from the class name in getfName and attaches the arguments
            	// only when they are non-null.
            	Fragment f=Fragment.instantiate(this, tabInfo.getfName());
            	if(tabInfo.getArgs()!=null)
            	{
            		f.setArguments(tabInfo.getArgs());
            	}
            	fragments.add(f);
            }
			// Tabs are created before the pager, so on the first build mViewPager is still null
			// while tab changes fire; onTabChanged checks for that.
			initialiseTabHost(tabList);
			if(savedInstanceState!=null)
			{
				// Reselects the tab whose tag was saved in onSaveInstanceState.
				mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
			}
			intialiseViewPager(fragments);
			// Applies styling and the left and right arrow handlers to the tabs that were just
			// added.
			if(mTabHost!=null)
			{
				setTabsTheme();
			}
		}
	}
	
	/**
	 * Initializes the ViewPager which holds the Fragments
	 * @param fragments
	 */
	private void intialiseViewPager(List<Fragment> fragments) 
	{
		// Fragments go to the adapter in tab order, so page index and tab index line up.
		mPagerAdapter=new PagerAdapter(super.getSupportFragmentManager(), fragments);
		mViewPager=(ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Keeps one page on each side of the current one alive; fragments further away can lose
		// their views.
		mViewPager.setOffscreenPageLimit(1);
		// Opens the pager at the stored selected index, the same index initialiseTabHost gave the
		// TabHost.
		mViewPager.setCurrentItem(getSelectedTabIndex());
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Cleared so that the handlers checking mTabHost for null do nothing after destroy.
		mTabHost=null;
	}

	/**
	 * TabHost to create tabs and set the current tab
	 * @param tabList
	 */
	protected void initialiseTabHost(ArrayList<TabInfo> tabList) 
	{
		for (TabInfo tabInfo : tabList) 
		{
			// Each tab is looked up by its tag and shows its label as the indicator text.
			addTabItems(this, mTabHost, mTabHost.newTabSpec(tabInfo.getTag())
					.setIndicator(tabInfo.getLabel()), tabInfo);
		}
		// Selects the initial tab before the change listener is attached, so this call does not
		// try to move the pager.
		mTabHost.setCurrentTab(getSelectedTabIndex());
		mTabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * Adding dummy view to tab, content for tabs are in ViewPager
	 * @param activity
	 * @param tabHost
	 * @param tabSpec
	 * @param tabInfo 
	 */
	protected void addTabItems(BaseActivity_WithTabs activity,TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) 
	{
		// activity.new creates the inner TabFactory bound to that activity; it supplies only
		// placeholder content, since the ViewPager shows the real pages.
		tabSpec.setContent(activity.new TabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	/**
	 * TabFactory 
	 *
	 */
	class TabFactory implements TabHost.TabContentFactory
	{
		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		/**
		 * Returns the same kind of bare View, with zero minimum size, for every tag.
		 */
		public View createTabContent(String tag) 
		{
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}

	@Override
	public void onTabChanged(String tag) 
	{
		if(mTabHost!=null)
		{
			// Uses the tab index rather than the tag, which works because tab and page order
			// match.
			int pos = mTabHost.getCurrentTab();
			if (mViewPager!=null) 
			{
				mViewPager.setCurrentItem(pos);
			}
		}

	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) 
	{
		// Centres the tab for this position in the strip. For example, a strip 600 px wide and a
		// tab 200 px wide at left 900 give scrollPos 900 - (600 - 200) / 2 = 700.
		View tabView =mTabHost.getTabWidget().getChildAt(position);
		if (tabView!=null) 
		{
			int width = mHorizontalScrollView.getWidth();
			int scrollPos = tabView.getLeft() - (width - tabView.getWidth()) / 2;
			mHorizontalScrollView.scrollTo(scrollPos, 0);
		}else
		{
			// With no tab view at this index, the strip is moved by the pager's pixel offset
			// instead.
			mHorizontalScrollView.scrollBy(positionOffsetPixels, 0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageSelected(int position) 
	{
		if (mTabHost!=null) 
		{
			// Setting the tab fires onTabChanged, which sets the pager to the page it is already
			// on.
			mTabHost.setCurrentTab(position);
		} 
	}

	private void setTabsTheme() 
	{
		TabWidget tabWidget=mTabHost.getTabWidget();
		// Both tabWidget and the loop read the same TabWidget from mTabHost.
		tabWidget.setDividerDrawable(R.color.tabhost_divider);
		// Styles every tab view: first the selector background, then the title's typeface and
		// colour and 25 px of side padding.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) 
		{
			//set selector
			tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_indicator_selector);
			
			//set text styles
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
	        // Tab views without an android.R.id.title TextView keep only the selector background.
	        if(tv!=null)
	        {	
	        	Typeface typeface=TypefaceUtil.getTypefaceVal(this, Constants.TextStyle.SEMI_BOLD);
	        	tv.setTypeface(typeface); 
	            tv.setTextColor(getResources().getColor(R.color.tabhost_txt));
	            tv.setPadding(25, 0, 25, 0);
	        }
		}

		((MeldalinTextView)findViewById(R.id.tv_tabs_leftindicator)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) 
            {
                // Moves one tab left and stops at the first tab; the tab change then moves the
                // pager through onTabChanged.
                int currTab=mTabHost.getCurrentTab();
                if(currTab>0)
                {
                    mTabHost.setCurrentTab(currTab-1);
                }
            }
        });
		
        ((MeldalinTextView)findViewById(R.id.tv_tabs_rightindicator)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) 
            {
                int currTab=mTabHost.getCurrentTab();
                // Moves one tab right and stops at the last tab; with 4 tabs, currTab 3 fails 3 <
                // 3 and stays put.
                if(currTab<mTabHost.getTabWidget().getChildCount()-1)
                {
                    mTabHost.setCurrentTab(currTab+1);
                }
            }
        });
	
        
	}
	
	/**
	 * Updates the tabswithfragments in tabhost
	 * @param tabList
	 */
	public void updateTabsList(ArrayList<TabInfo> tabList) 
	{
		// Builds fragments and a new PagerAdapter from the new list, using the Bundle kept from
		// onCreate to pick the restored tab tag.
		createTabs(mSavedInstanceState, tabList);
	}
	
	/**
	 * Get selected tab index
	 * @return
	 */
	public int getSelectedTabIndex() 
	{
		return mSelectedTabIndex;
	}

	/**
	 * Sets selected tab index
	 * @param mSelectedTabIndex
	 */
	public void setSelectedTabIndex(int mSelectedTabIndex) {
		this.mSelectedTabIndex = mSelectedTabIndex;
	}

	/**
	 * Sets the selected tab case we want to select a tab other than default first one
	 * @param i
	 */
	public void setCurrentTab(int i) 
	{
		// Does nothing while mTabHost is null, such as after onDestroy; otherwise it records the
		// index and selects the tab, which moves the pager through onTabChanged.
		if(mTabHost!=null)
		{
			mSelectedTabIndex=i;
			mTabHost.setCurrentTab(mSelectedTabIndex);
		}
	}
	
	/**
	 * Gets the current tab index
	 * @return
	 */
	public int getCurrentTabIndex() 
	{
		// Reads the live TabHost position, which can differ from getSelectedTabIndex after the
		// user switches tabs.
		return mTabHost.getCurrentTab();
	}

	/**
	 * TabInfo Data
	 *
	 */
	public class TabInfo 
	{
		 private String tag;
		 private Class<?> clss;
		 /**
		  * Optional arguments; they are attached to the fragment only when non-null.
		  */
		 private Bundle args;
		 private String label;
		 /**
		  * Fully qualified fragment class name, passed to Fragment.instantiate.
		  */
		 private String fName;
	        
	        /**
	         * The parameter order is tag, label, class, fragment name and arguments, which differs
	         * from the field order.
	         */
	        public TabInfo(String tag, String label, Class<?> clazz, String fname,Bundle args) 
	        {
	            this.tag = tag;
	            this.clss = clazz;
	            this.args = args;
	            this.label=label;
	            this.fName=fname;
	        }

			public String getTag() {
				return tag;
			}

			public String getLabel() {
				return label;
			}

			public Class<?> getClss() {
				return clss;
			}

			public Bundle getArgs() {
				return args;
			}

			public void setArgs(Bundle args) {
				this.args = args;
			}

			public String getfName() {
				return fName;
			}
	}
	
	/**
	 * Overrride the method to create Tab Data(TabInfo)
	 * @return
	 */
	public abstract ArrayList<TabInfo> createTabsList();
}
