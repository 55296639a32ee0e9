/*
 * Binds a LinearLayout root to eight children: a title text, two icons, a nested DualPanelBinding,
 * a content layout, a RecyclerView and two more texts. The class offers only bind, so callers
 * inflate the layout themselves and pass in its root. The nested binding is built partway through
 * the sequence, after the icons and before the content layout, so the later lookups run only once
 * it returns.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class RecyclerListBinding2 implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final AppCompatImageView firstIcon;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding for the sub-layout found under R.id.rdoq. Its inner views are reached through
   * this object.
   */
  @NonNull
  public final DualPanelBinding searchBar;

  @NonNull
  public final AppCompatImageView secondIcon;

  @NonNull
  public final TextView titleText;

  public RecyclerListBinding2(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull AppCompatImageView firstIcon, @NonNull AppCompatImageView secondIcon,
      @NonNull DualPanelBinding searchBar, @NonNull LinearLayout contentLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView emptyText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.searchBar = searchBar;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayout that contains every looked-up ID among its descendants. Any
   * other root type fails at the final cast.
   */
  @NonNull
  public static RecyclerListBinding2 bind(@NonNull View rootView) {
    int id;
    // The lookups run in declaration order. The first null breaks out with id still holding that
    // view's ID, and the code after the block reports it.
    missingId: {
      id = R.id.k68sr5hmtgn3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ky1jhod35;
      AppCompatImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.ma;
      AppCompatImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.rdoq;
      // The sub-layout root is taken as a plain View, because its own children are resolved by the
      // nested bind.
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates directly. It does not pass through the
      // message built after this block.
      DualPanelBinding binding_searchBar = DualPanelBinding.bind(searchBar);

      id = R.id.fbh;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.n3hjlyzow;
      // The generic lookup casts on assignment, so a view with this ID that is not a RecyclerView
      // throws ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.mc7w;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.dZ60t8a;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after every child has been resolved.
      return new RecyclerListBinding2((LinearLayout) rootView, titleText, firstIcon, secondIcon,
          binding_searchBar, contentLayout, recyclerView, emptyText, footerText);
    }
    // Example: if every view up to the RecyclerView is found but R.id.mc7w returns null, the
    // message names R.id.mc7w even if R.id.dZ60t8a is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
