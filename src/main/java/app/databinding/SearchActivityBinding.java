/*
 * Binds a search screen whose root is a FitSystemWindowFrameLayout. It exposes a label, two
 * AppCompatEditText inputs, a text view used as the search control and a TitleBar. Both inflate
 * overloads end in bind, which finds the five children in a fixed order and stops at the first
 * missing one with an exception naming its id. Otherwise it casts the root and fills the holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.TitleBar;

public final class SearchActivityBinding implements ViewBinding {
  @NonNull
  public final FitSystemWindowFrameLayout rootView;

  @NonNull
  public final TextView animationLabel;

  @NonNull
  public final AppCompatEditText render3DInput;

  @NonNull
  public final AppCompatEditText replyInput;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The two AppCompatEditText parameters are adjacent, so swapping render3DInput and replyInput
   * compiles silently. Callers must follow the lookup order in bind.
   */
  public SearchActivityBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull TextView animationLabel, @NonNull AppCompatEditText render3DInput,
      @NonNull AppCompatEditText replyInput, @NonNull TextView searchButton,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.animationLabel = animationLabel;
    this.render3DInput = render3DInput;
    this.replyInput = replyInput;
    this.searchButton = searchButton;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the screen root itself. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.khtiju, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id breaks out to the error below.
    int id;
    missingId: {
      id = R.id.uja5nbm4;
      TextView animationLabel = ViewBindings.findChildViewById(rootView, id);
      if (animationLabel == null) {
        break missingId;
      }

      id = R.id.Zn52z1hji;
      AppCompatEditText render3DInput = ViewBindings.findChildViewById(rootView, id);
      if (render3DInput == null) {
        break missingId;
      }

      id = R.id.rx9d;
      AppCompatEditText replyInput = ViewBindings.findChildViewById(rootView, id);
      if (replyInput == null) {
        break missingId;
      }

      id = R.id.sz7aq1;
      // The search control only has to be a TextView here, so the layout may use any TextView
      // subclass for it.
      TextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.q2e6t0lpy;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // A root of any type other than FitSystemWindowFrameLayout throws ClassCastException here,
      // after all five children were found.
      return new SearchActivityBinding((FitSystemWindowFrameLayout) rootView, animationLabel,
          render3DInput, replyInput, searchButton, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
