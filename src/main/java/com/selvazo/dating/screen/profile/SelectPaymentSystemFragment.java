package com.selvazo.dating.screen.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvazo.dating.R;
import com.selvazo.dating.fragment.FragmentAbs;
import com.selvazo.dating.screen.profile.payment.WebFragment;
import com.selvazo.datinglib.model.PaymentSystem;
import com.selvazo.datinglib.model.Product;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Fragment selecting payment system and moves selected product in arguments to it.
 */
public class SelectPaymentSystemFragment extends FragmentAbs {

    private static final String SYSTEMS = "systems";
    private static final String SELECTED_PRODUCT = "selected_product";

    public static SelectPaymentSystemFragment newInstance(Product selectedProduct, List<PaymentSystem> systems) {
        SelectPaymentSystemFragment fragment = new SelectPaymentSystemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(SYSTEMS, new ArrayList<>(systems));
        args.putParcelable(SELECTED_PRODUCT, selectedProduct);
        fragment.setArguments(args);
        return fragment;
    }

    private List<PaymentSystem> getPaymentSystems() {
        // Reading the arguments assumes the fragment was made through newInstance; otherwise
        // getArguments is null.
        return getArguments().getParcelableArrayList(SYSTEMS);
    }

    private Product getSelectedProduct() {
        return getArguments().getParcelable(SELECTED_PRODUCT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_payment_system, container, false);
        RecyclerView ls =  view.findViewById(R.id.lvPaymentSystems);
        ls.setLayoutManager(new LinearLayoutManager(getContext()));
        ls.setAdapter(new PaymentSystemsAdapter(getPaymentSystems(), (ps) -> {
            // The web page replaces this screen in the shared content container and is added to
            // the back stack so Back returns to the payment system list.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(com.selvazo.datinglib.R.id.content, WebFragment.Companion.newInstance(getSelectedProduct(), ps))
                    .addToBackStack(null)
                    .commit();
            // The adapter callback is a Kotlin function returning Unit, so Java must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        }));

        return view;
    }
}
