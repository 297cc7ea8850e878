/*
 * Hosts the home screen and owns its toolbar search item, keeping the typed query across
 * recreation and forwarding search events to a single SearchListener. A fragment calls
 * attachSearchView with the menu item and a listener. Typing updates searchQuery, a submitted
 * search comes back as an ACTION_SEARCH intent handled in onNewIntent, and collapsing the item
 * clears the query. searchQuery is saved in onSaveInstanceState and restored in onCreate, and
 * attachSearchView then re-expands the item and refills the text.
 */
package com.garlevio.android.voicestorm.feed;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.seasons52.team.R;

public class HomeActivity extends NavigationActivity implements MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener {

  /**
   * Bundle key for searchQuery, written in onSaveInstanceState and read back in onCreate.
   */
  private static final String SAVE_SEARCH_VIEW_TEXT = "SAVE_SEARCH_VIEW_TEXT";
  private SearchView searchView;
  /**
   * Only one listener is held. A later attachSearchView call replaces it.
   */
  private SearchListener searchListener;
  private String searchQuery;
  private MenuItem menuItem;

  /**
   * Gives null for any activity other than HomeActivity, and also when no query has been typed or
   * it was cleared by collapsing.
   */
  public static String getSearchQuery(HelperActivity activity) {
    String query = null;
    if (activity instanceof HomeActivity) {
      query = ((HomeActivity) activity).searchQuery;
    }
    return query;
  }

  /**
   * Non-search intents give null, and so does an ACTION_SEARCH intent that carries no QUERY extra.
   */
  public static String selectFragmentFromIntent(Intent intent) {
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      // User entered search string in the search plate
      return intent.getStringExtra(SearchManager.QUERY);
    }
    return null;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(SAVE_SEARCH_VIEW_TEXT, searchQuery);
  }

  @Override
  protected int getTitleResource() {
    return R.string.app_name;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When setup is skipped, the saved query is not restored and searchQuery stays null.
    if (getActivityHelper().shouldSkipSetup()) {
      return;
    }

    // savedInstanceState is null on first creation, so there is nothing to restore.
    if (null != savedInstanceState) {
      searchQuery = savedInstanceState.getString(SAVE_SEARCH_VIEW_TEXT);
    }

    updateToolbarTint();
  }

  public void attachSearchView(MenuItem menuItem, SearchListener searchListener) {
    // Look up the SearchView through MenuItemCompat
    searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
    this.searchListener = searchListener;
    this.menuItem = menuItem;

    View searchPlate = searchView.findViewById(R.id.search_plate);
    // On a white toolbar the icon is tinted with the inverse widget colour and the plate darkened.
    // Any other toolbar colour only lightens the plate.
    int menuTint = getBinding().getColor();
    if (Color.WHITE == menuTint) {
      Drawable wrappedDrawable = DrawableCompat.wrap(menuItem.getIcon());
      DrawableCompat.setTint(wrappedDrawable, getToolbarWidgetInverseColor());
      menuItem.setIcon(wrappedDrawable);
      searchPlate.setBackgroundResource(R.color.darken);
    } else {
      searchPlate.setBackgroundResource(R.color.lighten);
    }

    // Associate searchable configuration with the SearchView
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    // With searchable info set, a submitted query is sent as an ACTION_SEARCH intent to this
    // component.
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

    // Listeners are attached only after this restore, so expanding and setting the text here reach
    // neither onMenuItemActionExpand nor onQueryTextChange and cannot overwrite searchQuery.
    if (!TextUtils.isEmpty(searchQuery)) {
      MenuItemCompat.expandActionView(this.menuItem);
      searchView.setQuery(searchQuery, false);
    }

    // Set the MenuItem listeners through MenuItemCompat
    MenuItemCompat.setOnActionExpandListener(this.menuItem, this);
    searchView.setOnQueryTextListener(this);
  }

  // MenuItemCompat.OnActionExpandListener interface implementation
  @Override
  public boolean onMenuItemActionExpand(MenuItem item) {
    // Returning true lets the item expand.
    return true;
  }

  // MenuItemCompat.OnActionExpandListener interface implementation
  @Override
  public boolean onMenuItemActionCollapse(MenuItem item) {
    // Clearing the query means a later attachSearchView after recreation leaves the item
    // collapsed.
    searchQuery = null;
    if (null != searchListener) {
      searchListener.onSearchCollapsed();
    }
    return true;
  }

  // Respond to the user tapping the search plate 'submit' or 'search' key
  @Override
  public boolean onQueryTextSubmit(String query) {
    // Returning false lets SearchView carry out its default submit, which fires the search intent.
    searchView.clearFocus();
    return false;
  }

  // Respond to the user typing characters into the search plate
  @Override
  public boolean onQueryTextChange(String query) {
    // Called on every edit, so clearing the field stores an empty string rather than null.
    searchQuery = query;
    return true;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Verify the intent
    String searchString = selectFragmentFromIntent(intent);
    // An empty or missing query is ignored, with no analytics event and no listener call.
    if (!TextUtils.isEmpty(searchString)) {
      FlurryEventEnum.DidSearch.log();
      if (null != searchListener) {
        searchListener.onSearchStart(searchString);
      }
    }
  }

  interface SearchListener {
    void onSearchStart(String searchString);
    void onSearchCollapsed();
  }
}
