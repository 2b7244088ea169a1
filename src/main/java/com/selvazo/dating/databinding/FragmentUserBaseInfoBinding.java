/*
 * Gives typed access to the views of the fragment_user_base_info layout: one final field per view
 * with an id, plus static factories that either inflate the layout or wrap a view already inflated
 * from it. The overloads without a component pass DataBindingUtil's default component to the
 * deprecated overloads, which do the work through ViewDataBinding with this layout's id. A
 * concrete subclass looks up the views and fills the fields through the protected constructor.
 */
package com.selvazo.dating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selvazo.dating.R;
import com.selvazo.dating.widget.UriImageView;

public abstract class FragmentUserBaseInfoBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddCredits;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView userProfileAge;

  @NonNull
  public final UriImageView userProfileAvatar;

  @NonNull
  public final TextView userProfileBalance;

  @NonNull
  public final TextView userProfileId;

  @NonNull
  public final TextView userProfileLogin;

  @NonNull
  public final TextView userProfilePlace;

  /**
   * Receives the views already looked up by the subclass and stores them in final fields, so each
   * reference stays fixed for the life of the binding.
   */
  protected FragmentUserBaseInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddCredits, CardView cardView, TextView userProfileAge,
      UriImageView userProfileAvatar, TextView userProfileBalance, TextView userProfileId,
      TextView userProfileLogin, TextView userProfilePlace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddCredits = btnAddCredits;
    this.cardView = cardView;
    this.userProfileAge = userProfileAge;
    this.userProfileAvatar = userProfileAvatar;
    this.userProfileBalance = userProfileBalance;
    this.userProfileId = userProfileId;
    this.userProfileLogin = userProfileLogin;
    this.userProfilePlace = userProfilePlace;
  }

  /**
   * Uses the default binding component. With attachToRoot true, the inflated view is also added to
   * root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentUserBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the library which binding to build, here the one for
    // fragment_user_base_info.
    return ViewDataBinding.<FragmentUserBaseInfoBinding>inflateInternal(inflater, R.layout.fragment_user_base_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserBaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place the returned root view
    // in a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUserBaseInfoBinding>inflateInternal(inflater, R.layout.fragment_user_base_info, null, false, component);
  }

  public static FragmentUserBaseInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserBaseInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one; the cast
    // narrows the library's general result to this type.
    return (FragmentUserBaseInfoBinding)bind(component, view, R.layout.fragment_user_base_info);
  }
}
