/*
 * Typed view access for the item_list_chat_online_v2 row: a round avatar, an invite button, and
 * name and place text views, each in a final field. The static factories either inflate the layout
 * or wrap an existing view. The overloads without a component forward DataBindingUtil's default
 * component to deprecated overloads that call ViewDataBinding with this layout's id.
 */
package com.selvazo.dating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selvazo.dating.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemListChatOnlineV2Binding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatarRound;

  @NonNull
  public final Button btnChatInvite;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlace;

  /**
   * Stores the views the subclass found; since the fields are final, each reference is set once
   * here.
   */
  protected ItemListChatOnlineV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, CircleImageView avatarRound, Button btnChatInvite, TextView tvName,
      TextView tvPlace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarRound = avatarRound;
    this.btnChatInvite = btnChatInvite;
    this.tvName = tvName;
    this.tvPlace = tvPlace;
  }

  @NonNull
  public static ItemListChatOnlineV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with the default component. Pass attachToRoot false for list rows, since a
    // RecyclerView attaches rows itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListChatOnlineV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemListChatOnlineV2Binding>inflateInternal(inflater, R.layout.item_list_chat_online_v2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemListChatOnlineV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListChatOnlineV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no layout parameters come from a container and the caller must
    // attach the view.
    return ViewDataBinding.<ItemListChatOnlineV2Binding>inflateInternal(inflater, R.layout.item_list_chat_online_v2, null, false, component);
  }

  public static ItemListChatOnlineV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemListChatOnlineV2Binding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated row view; the layout id chooses the binding type, and the cast
    // narrows the result.
    return (ItemListChatOnlineV2Binding)bind(component, view, R.layout.item_list_chat_online_v2);
  }
}
