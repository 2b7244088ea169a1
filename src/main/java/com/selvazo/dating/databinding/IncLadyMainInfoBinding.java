/*
 * Gives typed access to the inc_lady_main_info layout: an online indicator image plus age, name
 * and place text views, held in final fields. The static inflate and bind overloads either build
 * the layout fresh or wrap a view that already exists. The versions without a component use
 * DataBindingUtil's default and forward to deprecated overloads that pass this layout's id to
 * ViewDataBinding.
 */
package com.selvazo.dating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selvazo.dating.R;

public abstract class IncLadyMainInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivOnline;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlace;

  /**
   * Called by the concrete subclass with views it has already found; the fields are final, so they
   * cannot be replaced afterwards.
   */
  protected IncLadyMainInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivOnline, TextView tvAge, TextView tvName, TextView tvPlace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivOnline = ivOnline;
    this.tvAge = tvAge;
    this.tvName = tvName;
    this.tvPlace = tvPlace;
  }

  @NonNull
  public static IncLadyMainInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters and the caller adds the view
    // later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncLadyMainInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncLadyMainInfoBinding>inflateInternal(inflater, R.layout.inc_lady_main_info, root, attachToRoot, component);
  }

  @NonNull
  public static IncLadyMainInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncLadyMainInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attachment mean the returned root has no parent until the caller adds
    // it.
    return ViewDataBinding.<IncLadyMainInfoBinding>inflateInternal(inflater, R.layout.inc_lady_main_info, null, false, component);
  }

  public static IncLadyMainInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncLadyMainInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds a binding around an existing view instead of inflating, using this layout's id to
    // choose the binding type.
    return (IncLadyMainInfoBinding)bind(component, view, R.layout.inc_lady_main_info);
  }
}
