/*
 * Maps layout resource ids and root-view tags to the generated binding classes for five layouts,
 * for Android data binding. getDataBinder first turns the resource id into a local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/<name>_0" string before it builds the binding. getLayoutId does the reverse lookup from
 * tag to resource id, and collectDependencies adds the base adapters mapper so its layouts can be
 * resolved too.
 */
package com.selvazo.dating;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selvazo.dating.databinding.FragmentUserBaseInfoBindingImpl;
import com.selvazo.dating.databinding.IncLadyMainInfoBindingImpl;
import com.selvazo.dating.databinding.ItemListChatOnlineV2BindingImpl;
import com.selvazo.dating.databinding.ItemListChatRoomsBindingImpl;
import com.selvazo.dating.databinding.ItemListLadyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTUSERBASEINFO = 1;

  private static final int LAYOUT_INCLADYMAININFO = 2;

  private static final int LAYOUT_ITEMLISTCHATONLINEV2 = 3;

  private static final int LAYOUT_ITEMLISTCHATROOMS = 4;

  private static final int LAYOUT_ITEMLISTLADY = 5;

  /**
   * Resource id to local constant (1 to 5); SparseIntArray returns 0 for an absent key, so 0 means
   * "not a layout of this module".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_base_info, LAYOUT_FRAGMENTUSERBASEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_lady_main_info, LAYOUT_INCLADYMAININFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_chat_online_v2, LAYOUT_ITEMLISTCHATONLINEV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_chat_rooms, LAYOUT_ITEMLISTCHATROOMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_lady, LAYOUT_ITEMLISTLADY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_list_lady maps to 5, and any other layout id gives 0, which skips
    // straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a binding, so this fails hard
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTUSERBASEINFO: {
          // The tag must match exactly; a tag from another layout or variant throws below instead
          // of binding the wrong class.
          if ("layout/fragment_user_base_info_0".equals(tag)) {
            return new FragmentUserBaseInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_base_info is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLADYMAININFO: {
          if ("layout/inc_lady_main_info_0".equals(tag)) {
            return new IncLadyMainInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inc_lady_main_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTCHATONLINEV2: {
          if ("layout/item_list_chat_online_v2_0".equals(tag)) {
            return new ItemListChatOnlineV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_chat_online_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTCHATROOMS: {
          if ("layout/item_list_chat_rooms_0".equals(tag)) {
            return new ItemListChatRoomsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_chat_rooms is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTLADY: {
          if ("layout/item_list_lady_0".equals(tag)) {
            return new ItemListLadyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_lady is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller this mapper does not handle the layout, so it can try the dependencies
    // from collectDependencies.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty or null array gives null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout only the first view's tag is checked; every path of this method then
    // returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 is the "unknown" result here, for both a null tag and a tag not in InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets bindings in the base adapters library be resolved through this mapper as well.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder: the table is built only on first use of convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that getDataBinder compares against, so both tables must stay
     * in step.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/fragment_user_base_info_0", R.layout.fragment_user_base_info);
      sKeys.put("layout/inc_lady_main_info_0", R.layout.inc_lady_main_info);
      sKeys.put("layout/item_list_chat_online_v2_0", R.layout.item_list_chat_online_v2);
      sKeys.put("layout/item_list_chat_rooms_0", R.layout.item_list_chat_rooms);
      sKeys.put("layout/item_list_lady_0", R.layout.item_list_lady);
    }
  }
}
