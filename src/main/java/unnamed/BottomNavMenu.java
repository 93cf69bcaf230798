/*
 * Menu model for a bottom navigation bar. It allows at most five items, makes each added item
 * exclusively checkable so only one can be checked at a time, and rejects submenus outright.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * A restricted menu specific to the BottomNavigationView.
 *
 */
public final class BottomNavMenu extends MenuBuilder {

  public BottomNavMenu(Context context) {
    super(context);
  }

  @Override
  public MenuItem addInternal(int groupId, int itemId, int order, CharSequence title) {
    // Adding a sixth item throws before anything is added, so the menu is left unchanged.
    if (size() + 1 > 5) {
      throw new IllegalArgumentException(
          "Maximum number of items supported by BottomNavigationView is 5. Limit can be checked with BottomNavigationView#getMaxItemCount()");
    }
    // Change notifications are paused around the add and the checkable change, so listeners see a
    // single update in which the item is already exclusive.
    stopDispatchingItemsChanged();
    MenuItem item = super.addInternal(groupId, itemId, order, title);
    if (item instanceof MenuItemImpl) {
      ((MenuItemImpl) item).setExclusiveCheckable(true);
    }
    startDispatchingItemsChanged();
    return item;
  }

  @Override
  public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
    throw new UnsupportedOperationException(
        "BottomNavigationView does not support submenus");
  }
}
