/*
 * Concrete binding for fragment_user_base_info. It maps the layout's views into an array, passes
 * them to the parent's fields and tracks one dirty-flag word. The layout has no variables or
 * observed fields, so a rebind only clears the flags. invalidateAll sets them and requests a
 * rebind, executeBindings clears them, and hasPendingBindings reports whether they are set.
 */
package com.selvazo.dating.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selvazo.dating.R;
import com.selvazo.dating.widget.UriImageView;

public class FragmentUserBaseInfoBindingImpl extends FragmentUserBaseInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root CardView, so the
        // constructor asks mapBindings for eight slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_profile_avatar, 1);
        sViewsWithIds.put(R.id.user_profile_login, 2);
        sViewsWithIds.put(R.id.user_profile_id, 3);
        sViewsWithIds.put(R.id.user_profile_place, 4);
        sViewsWithIds.put(R.id.user_profile_age, 5);
        sViewsWithIds.put(R.id.user_profile_balance, 6);
        sViewsWithIds.put(R.id.btn_add_credits, 7);
    }

    public FragmentUserBaseInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentUserBaseInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast according to the table above. For example, btn_add_credits was put at 7,
        // so bindings[7] becomes btnAddCredits. A local field count of 0 means no observables are
        // tracked.
        super(bindingComponent, root, 0
            , (Button) bindings[7]
            , (CardView) bindings[0]
            , (TextView) bindings[5]
            , (UriImageView) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            );
        // Clears the tag on the root view now that it has been mapped; setRootTag then attaches
        // this binding to the root.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind asks the library to schedule executeBindings, which here only resets the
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
        // The layout declares no variables, so the value is ignored and true is returned for every
        // id.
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
     * Starts with every bit set. The constructor's invalidateAll then sets it to 1, so
     * hasPendingBindings returns true until executeBindings writes 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
