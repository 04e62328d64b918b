/*
 * Base activity that wraps each subclass layout in a navigation drawer with an item list the user
 * can reorder. setContentView always inflates the drawer layout, puts the given layout into its
 * stub, and then builds the drawer list, the toggle and the bottom sheet manager. Subclasses must
 * call it during onCreate, since onPostCreate, onConfigurationChanged, onOptionsItemSelected and
 * setBottomSheetEnabled use objects it creates. Drawer items come from the injected menuHelper on
 * each resume. Edit mode starts from the edit button, and closing the drawer while editing saves
 * the new order; both steps log analytics events.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.adapter.DrawerMenuAdapter;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.menu.MenuItemType;
import air.dus.airport.helper.IDrawerMenuCallbacks;
import air.dus.airport.helper.MenuHelper;
import air.dus.airport.utils.BottomSheetManager;
import air.dus.airport.utils.FlurryKey;
import air.dus.airport.view.DrawerEditButton;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.woxthebox.draglistview.DragListView;

import java.util.List;

import javax.inject.Inject;

/**
 * Abstract base activity for all activities with Navigation sliding menu
 * 
 */
public abstract class NavigationActivity extends AbstractBaseActivity implements DrawerEditButton.IActionCallbacks, IDrawerMenuCallbacks {

	private DrawerMenuAdapter	mDrawerAdapter;
	private DrawerLayout		mDrawerLayout;
	private RelativeLayout		mDrawerContainer;
	private ActionBarDrawerToggle mDrawerToggle;
	private BottomSheetManager mBottomSheetManager;
	private DrawerEditButton mDrawerEditBtn;

	/**
	 * Injected in onCreate after super.onCreate; it is null before that.
	 */
	@Inject
	protected MenuHelper menuHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((DusApplication) getApplication()).getComponent().inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The adapter is null if the subclass never called setContentView, so this check keeps
		// onResume from failing.
		if (mDrawerAdapter != null) {
			mDrawerAdapter.refreshItems(menuHelper.getDrawerMenu(this));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The id passed in is not inflated directly but goes into the drawer layout's content
		// stub.
		super.setContentView(R.layout.navigation_drawer);

		ViewStub stub = findViewById(R.id.content_frame);
		stub.setLayoutResource(layoutResID);
		stub.inflate();

		// Must follow the stub inflation because the drawer views are looked up in the inflated
		// layout.
		initDrawer();

		mBottomSheetManager = new BottomSheetManager(this);
	}

	private void initDrawer() {
		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerContainer = mDrawerLayout.findViewById(R.id.drawer_container);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// LISTENERS
		mDrawerEditBtn = mDrawerLayout.findViewById(R.id.drawer_edit_btn);
		mDrawerEditBtn.setOnActionListener(this);

		DragListView drawerList = mDrawerContainer.findViewById(R.id.lv_drawer);
		drawerList.setLayoutManager(new LinearLayoutManager(this));
		// The adapter starts without items; onResume fills it from menuHelper.
		drawerList.setAdapter(mDrawerAdapter = new DrawerMenuAdapter(this, R.layout.drawer_menu_item, R.id.drag_and_drop, false), false);
		// Items can be dragged only vertically, which keeps reordering to the list's own axis.
		drawerList.setCanDragHorizontally(false);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				// Closing the drawer while editing ends edit mode and takes the same save path as
				// an explicit save.
				if (mDrawerEditBtn.isEditModeActive()) {
					mDrawerEditBtn.initButton(false);
					onDrawerConfigurationSaved();
				}
			}

			public void onDrawerOpened(View drawerView) {
			}
		};
		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	public void onDrawerMenuClicked(MenuItemType menuItem) {
		mDrawerLayout.closeDrawers();
	}

	@Override
	public void onDrawerEditModeActivated() {
		FlurryAgent.logEvent(FlurryKey.SIDEBAR_EDIT_ORDER_START);
		mDrawerAdapter.initEditMode(true);
	}

	@Override
	public void onDrawerConfigurationSaved() {
		FlurryAgent.logEvent(FlurryKey.SIDEBAR_EDIT_ORDER_SAVE);
		mDrawerAdapter.initEditMode(false);
		
		List<Long> currentOrder = mDrawerAdapter.getCurrentOrder();
		// Writes the order only when it differs from the stored one, so saving an unchanged order
		// does nothing.
		if (menuHelper.isMenuOrderChanged(this, currentOrder)) {
			menuHelper.saveMenuOrder(this, currentOrder);
		}
	}
	
	/**
	 * Requires setContentView to have run; the manager is created there.
	 */
	protected void setBottomSheetEnabled(boolean isEnabled) {
		mBottomSheetManager.setBottomSheetEnabled(isEnabled);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle icon with the drawer state after the state has been restored.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void goToWebsite(View v) {
		FlurryAgent.logEvent(FlurryKey.SIDEBAR_WEB_HOMEPAGE);
		mDrawerLayout.closeDrawer(mDrawerContainer);
		// Opens the site URL from resources in whatever app handles it, after closing the drawer.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.siteUrl))));
	}

	public void goToImpressum(View v) {
		FlurryAgent.logEvent(FlurryKey.SIDEBAR_IMPRESSUM);
		mDrawerLayout.closeDrawer(mDrawerContainer);
		// The imprint opens inside the app in WebviewActivity rather than in an outside browser.
		startActivity(WebviewActivity.getIntent(this, getString(R.string.url_impressum),  getString(R.string.impressum)));
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only with the drawer closed does it leave the
		// activity.
		if ( mDrawerLayout.isDrawerOpen(GravityCompat.START) ){
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}
}
