/*
 * Declares the typed view handles for the lady list item and the static ways to obtain one. The
 * inflate overloads inflate R.layout.item_list_lady, optionally into a parent, and bind attaches
 * to a view that is already inflated. Overloads without a component argument pass
 * DataBindingUtil's default component. The concrete subclass supplies the view instances through
 * the protected constructor.
 */
package com.selvazo.dating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selvazo.dating.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemListLadyBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatarRound;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final IncLadyMainInfoBinding ladyMainInfo;

  /**
   * _localFieldCount sets how many observable slots the base class tracks. The subclass passes 1,
   * for the included binding.
   */
  protected ItemListLadyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatarRound, ImageView ivFavorite, IncLadyMainInfoBinding ladyMainInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarRound = avatarRound;
    this.ivFavorite = ivFavorite;
    this.ladyMainInfo = ladyMainInfo;
    // Registers ladyMainInfo as a child of this binding, so its rebind requests are routed through
    // this one.
    setContainedBinding(this.ladyMainInfo);
  }

  @NonNull
  public static ItemListLadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListLadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemListLadyBinding>inflateInternal(inflater, R.layout.item_list_lady, root, attachToRoot, component);
  }

  @NonNull
  public static ItemListLadyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListLadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root gets no layout params
    // from a parent.
    return ViewDataBinding.<ItemListLadyBinding>inflateInternal(inflater, R.layout.item_list_lady, null, false, component);
  }

  public static ItemListLadyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemListLadyBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library match the view to this binding class.
    return (ItemListLadyBinding)bind(component, view, R.layout.item_list_lady);
  }
}
