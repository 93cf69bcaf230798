/*
 * Holds the views of a layout whose root is a LinearLayout. bind looks up three required children
 * by id inside a labelled block; the first lookup that returns null breaks out, and the resource
 * name of that id is put in a NullPointerException. A root that is not a LinearLayout fails with
 * ClassCastException at the cast.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ec.R;
import androidx.viewbinding.ViewBinding;

public final class MenuListBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final View bar;

  public final View bottom;

  public final RecyclerView rvMenuList;

  public MenuListBinding(LinearLayout rootView, View bar,
      View bottom, RecyclerView rvMenuList) {
    this.rootView = rootView;
    this.bar = bar;
    this.bottom = bottom;
    this.rvMenuList = rvMenuList;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static MenuListBinding bind(View rootView) {
    int id;
    // id keeps the id of the last lookup, so after a break the message below names the view that
    // was missing.
    missingId: {
      id = R.id.bar;
      View bar = rootView.findViewById(id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.bottom;
      View bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.rv_menu_list;
      RecyclerView rvMenuList = (RecyclerView) rootView.findViewById(id);
      if (rvMenuList == null) {
        break missingId;
      }

      return new MenuListBinding((LinearLayout) rootView, bar, bottom, rvMenuList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
