/*
 * Binds a titled card layout to six typed references: the root, a title text, a constraint layout,
 * a list, a card and a title bar. inflate creates the tree and passes it to bind. bind looks up
 * the five required children in order and constructs the holder only when all are found, otherwise
 * it throws with the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.TitleBar;

public final class TitleCardBinding implements ViewBinding {
  public final FitSystemWindowFrameLayout rootView;

  public final CardView cardLayout;

  public final ConstraintLayout content;

  public final RecyclerView listView;

  public final TextView titleTv;

  public final TitleBar titleBar;

  /**
   * The parameter order differs from the field order and matches the order of bind's lookups, with
   * titleTv first and titleBar last. Callers building this directly must follow the parameter
   * list.
   */
  public TitleCardBinding(FitSystemWindowFrameLayout rootView,
      TextView titleTv, ConstraintLayout content,
      RecyclerView listView, CardView cardLayout,
      TitleBar titleBar) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.content = content;
    this.listView = listView;
    this.titleTv = titleTv;
    this.titleBar = titleBar;
  }

  @Override
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  public static TitleCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TitleCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the returned root is the layout's own view. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.nswf17vu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TitleCardBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Five lookups run in order, and the first null exits the block with its id still stored for
    // the message.
    missingId: {
      id = R.id.Z5vu8;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.Zn52z1hji;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.te9wz5120vda;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // This id is also used in ScrollCardBinding for a FrameLayout. Here it must resolve to a
      // CardView, or the assignment throws ClassCastException.
      id = R.id.xykozp76;
      CardView cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.q2e6t0lpy;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new TitleCardBinding((FitSystemWindowFrameLayout) rootView, titleTv, content,
          listView, cardLayout, titleBar);
    }
    // Converts the missing id to its resource name so the thrown NullPointerException says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
