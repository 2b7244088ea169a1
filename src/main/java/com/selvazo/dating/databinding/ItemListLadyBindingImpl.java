/*
 * Concrete binding for the lady list item, which nests the inc_lady_main_info binding. The static
 * tables put the root at slot 0, the RelativeLayout at 1, the included layout at 2, and the photo
 * and favourite views at 3 and 4. The constructor casts from those slots. The included binding is
 * watched as local field 0: a change in it sets dirty bit 0x1 through onFieldChange, while
 * invalidateAll sets 0x2. Invalidation, pending checks, the lifecycle owner and bind execution are
 * each forwarded to the included binding.
 */
package com.selvazo.dating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemListLadyBindingImpl extends ItemListLadyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The total slot count is 5. setIncludes(1, ...) says the include sits inside the view in
        // slot 1 and that its binding goes to slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"inc_lady_main_info"},
            new int[] {2},
            new int[] {com.selvazo.dating.R.layout.inc_lady_main_info});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.selvazo.dating.R.id.civ_lady_photo, 3);
        sViewsWithIds.put(com.selvazo.dating.R.id.ivFavorite, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public ItemListLadyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemListLadyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the slot for ladyMainInfo, which onFieldChange
        // receives as id 0.
        super(bindingComponent, root, 1
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.selvazo.dating.databinding.IncLadyMainInfoBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets its own bit 0x2, which is separate from the 0x1 bit used for child changes.
                // It then invalidates the child as well, so both rebind.
                mDirtyFlags = 0x2L;
        }
        ladyMainInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A dirty child counts as pending even when this binding's own flags are clear.
        if (ladyMainInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        ladyMainInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field 0, the included binding, is observed. Any other id returns false, so no
        // rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeLadyMainInfo((com.selvazo.dating.databinding.IncLadyMainInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLadyMainInfo(com.selvazo.dating.databinding.IncLadyMainInfoBinding ladyMainInfo, int fieldId) {
        switch (fieldId) {
            // Field id 0 is data binding's id for any change to the object. The bit is ORed in so
            // that earlier pending bits survive, and returning true asks the base class to rebind.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the child runs. A change that arrives during the child's
            // pass therefore sets a fresh bit instead of being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(ladyMainInfo);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ladyMainInfo
    flag mapping end*/
}
