/*
 * Shows a vertical list of ladies, with dividers, for a selected button id and search filter. Both
 * values come from newInstance through the arguments bundle and go to LadiesAdapter, which is
 * created on the first onResume or after a swipe-to-refresh. The adapter reports the clicked
 * profile's position back, and on the next resume only that row is refreshed instead of the whole
 * list being rebuilt.
 */
package com.selvazo.dating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvazo.dating.R;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.selvazo.dating.adapter.LadiesAdapter;
import com.selvazo.datinglib.tools.Log;

import java.util.HashMap;

/**
 * List of ladies
 */
public class LadyListFragment extends Fragment {

    private final static String TAG = LadyListFragment.class.getSimpleName();

    private static final String CURRENT_BUTTON_KEY = "currentButton";
    private static final String CURRENT_FILTER_KEY = "currentFilter";

    // UI
    private RecyclerView recyclerView;
    private LadiesAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays 0 if the fragment was created without arguments.
     */
    private int pressedButtonId;
    // Фильтер
    private HashMap<String, String> filter;
    // По какому профилю был произведен клик
    private Integer openedProfilePosition;

    /**
     * Create new instance with args
     *
     * @param buttonId selector
     * @param filter   filter to search
     * @return the new fragment
     */
    public static LadyListFragment newInstance(int buttonId,
                                               HashMap<String, String> filter) {
        LadyListFragment fragment = new LadyListFragment();

        Bundle args = new Bundle();
        args.putInt(CURRENT_BUTTON_KEY, buttonId);
        // HashMap is Serializable, so the whole filter goes into the bundle and comes back in
        // onCreate.
        args.putSerializable(CURRENT_FILTER_KEY, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pressedButtonId = getArguments().getInt(CURRENT_BUTTON_KEY);
            // Unchecked cast back to the type stored by newInstance; null if no filter was passed.
            filter = (HashMap)getArguments().getSerializable(CURRENT_FILTER_KEY);
        }
        Log.d(TAG, "currentButton " + pressedButtonId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lady_list, container, false);

        recyclerView = view.findViewById(R.id.rvLadyList);
        // Используем как LayoutManager cтандартный, с вертикальной прокруткой
        LinearLayoutManager linearLayoutMgr = new LinearLayoutManager(getActivity());
        linearLayoutMgr.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutMgr);

        // Установка Swipe
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh discards the adapter so that updateUI builds a fresh one, which also
        // stops the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // Очищаем адаптер
                    adapter = null;
                    updateUI();
                }
        );
        // Добавляем разделитель
        DividerItemDecoration decoration = new DividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    private void updateUI() {

        Log.d(TAG, "openedProfilePosition=" + openedProfilePosition);
        // Example: the first onResume finds no adapter, so one is built and attached. The user
        // taps row 3, the callback stores 3, and another screen opens. On return, onResume finds
        // the adapter, calls updateItem(3) and clears the position, so a later resume without a
        // click changes nothing.
        if (adapter == null) {
            // The click callback records the position so returning here updates that one item.
            adapter = new LadiesAdapter(getActivity(), pressedButtonId, filter, position -> openedProfilePosition = position);
            recyclerView.setAdapter(adapter);
            // Stops the spinner started by a swipe; on the first load it is not spinning, so this
            // has no visible effect.
            swipeRefreshLayout.setRefreshing(false);
        } else {
            if (openedProfilePosition != null) {
                adapter.updateItem(openedProfilePosition);
                openedProfilePosition = null;
            }
        }
    }

}
