/*
 * Typed view access for the item_list_chat_rooms row: a round avatar, a close button, and age,
 * name and place text views, each in a final field. Static factories either inflate the layout or
 * wrap an existing view. The overloads without a component use DataBindingUtil's default and
 * forward to deprecated overloads that call ViewDataBinding with this layout's id. A concrete
 * subclass fills the fields through the protected constructor.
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

public abstract class ItemListChatRoomsBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatarRound;

  @NonNull
  public final Button btnChatClose;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlace;

  /**
   * Takes the views the subclass already looked up and stores them in final fields, so each
   * reference stays fixed for the life of the binding.
   */
  protected ItemListChatRoomsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatarRound, Button btnChatClose, TextView tvAge, TextView tvName,
      TextView tvPlace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarRound = avatarRound;
    this.btnChatClose = btnChatClose;
    this.tvAge = tvAge;
    this.tvName = tvName;
    this.tvPlace = tvPlace;
  }

  @NonNull
  public static ItemListChatRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. When attachToRoot is false, root only supplies layout
    // parameters, which is the usual choice for list rows.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListChatRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the library which binding class to create for the inflated view.
    return ViewDataBinding.<ItemListChatRoomsBinding>inflateInternal(inflater, R.layout.item_list_chat_rooms, root, attachToRoot, component);
  }

  @NonNull
  public static ItemListChatRoomsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListChatRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy.
    return ViewDataBinding.<ItemListChatRoomsBinding>inflateInternal(inflater, R.layout.item_list_chat_rooms, null, false, component);
  }

  public static ItemListChatRoomsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemListChatRoomsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated row view instead of inflating; the layout id selects the binding,
    // and the cast narrows the library's general result.
    return (ItemListChatRoomsBinding)bind(component, view, R.layout.item_list_chat_rooms);
  }
}
