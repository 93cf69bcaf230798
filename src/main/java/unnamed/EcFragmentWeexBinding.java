/*
 * Binds the ec_fragment_weex layout, whose root view is itself the Weex card view, so both fields
 * refer to the same object. Both inflate overloads inflate the layout, optionally attach it to the
 * parent, and pass the view to bind, which builds the binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;
import com.quaralia.ec.weex.ECWeexCardView;

/**
 * ViewBinding for {@code ec_fragment_weex.xml}.
 */

public final class EcFragmentWeexBinding implements ViewBinding {
  public final ECWeexCardView root;

  public final ECWeexCardView weexCardView;

  public EcFragmentWeexBinding(ECWeexCardView root, ECWeexCardView weexCardView) {
    this.root = root;
    this.weexCardView = weexCardView;
  }

  @Override
  public ECWeexCardView getRoot() {
    return root;
  }

  public static EcFragmentWeexBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EcFragmentWeexBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ec_fragment_weex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EcFragmentWeexBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is cast directly; a layout whose root is another view type fails here with
    // ClassCastException.
    ECWeexCardView weexCardView = (ECWeexCardView)rootView;

    return new EcFragmentWeexBinding((ECWeexCardView) rootView, weexCardView);
  }
}
