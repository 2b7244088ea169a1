/*
 * Concrete binding for item_list_chat_online_v2. It maps the row's views into a five-slot array,
 * passes four of them to the parent's fields and keeps the root LinearLayout privately. The layout
 * has no variables or observed fields, so the only state is a dirty-flag word: invalidateAll sets
 * it, executeBindings clears it and hasPendingBindings reports it.
 */
package com.selvazo.dating.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selvazo.dating.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemListChatOnlineV2BindingImpl extends ItemListChatOnlineV2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 1 to 4; slot 0 holds the root LinearLayout, so five slots are requested
        // from mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar_round, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_place, 3);
        sViewsWithIds.put(R.id.btn_chat_invite, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemListChatOnlineV2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemListChatOnlineV2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast by the table: btn_chat_invite was put at 4, so bindings[4] becomes
        // btnChatInvite; avatar_round at 1 becomes avatarRound.
        super(bindingComponent, root, 0
            , (CircleImageView) bindings[1]
            , (Button) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping, then setRootTag attaches this binding to the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the library to schedule executeBindings, which for this layout only resets the
        // flags.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The row declares no variables, so every id reports true and the value is not stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll sets it to 1, and executeBindings
     * resets it to 0; hasPendingBindings is true whenever it is non-zero.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
