package com.selvazo.dating.screen.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvazo.dating.R;
import com.selvazo.dating.fragment.FragmentAbs;
import com.selvazo.datinglib.model.PaymentSystem;
import com.selvazo.datinglib.model.Product;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * First purchase step: lists products and hands the chosen one, together with the payment systems,
 * to the payment system screen.
 */
public class SelectProductFragment extends FragmentAbs {
    private static final String PRODUCTS = "products";
    private static final String SYSTEMS = "systems";

    public static SelectProductFragment newInstance(List<Product> products, List<PaymentSystem> systems) {
        SelectProductFragment fragment = new SelectProductFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PRODUCTS, new ArrayList<>(products));
        // The payment systems are only passed through here so the next step can show them.
        args.putParcelableArrayList(SYSTEMS, new ArrayList<>(systems));
        fragment.setArguments(args);
        return fragment;
    }

    private List<Product> getProducts() {
        return getArguments().getParcelableArrayList(PRODUCTS);
    }

    private List<PaymentSystem> getPaymentSystems() {
        return getArguments().getParcelableArrayList(SYSTEMS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_product, container, false);
        RecyclerView rv =  view.findViewById(R.id.lvProducts);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new ProductsAdapter(getProducts(), (product)-> {
            // Replacing into the shared content container with a back stack entry lets Back return
            // to the product list.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(com.selvazo.datinglib.R.id.content, SelectPaymentSystemFragment.newInstance(product,
                            getPaymentSystems()))
                    .addToBackStack(null)
                    .commit();
            // Required because the adapter callback is a Kotlin function returning Unit.
            return Unit.INSTANCE;
        }));
        return view;
    }
}
