/*
 * Shows a paged list of ladies in a RecyclerView and loads the next page from LadiesApi as the
 * user scrolls near the end. The adapter is its own API callback: results are posted to the main
 * thread, converted through DTOFactory, and appended after the trailing null row, which renders as
 * a loading indicator, is removed. The endpoint is picked from the button id given at
 * construction. currentPage, previousTotal and loading together decide when the scroll listener
 * asks for another page. Tapping a row notifies the listener and opens that lady's profile.
 */
package com.selvazo.dating.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvazo.dating.R;
import com.selvazo.dating.common.ViewHolderAbs;
import com.selvazo.dating.databinding.ItemListLadyBinding;
import com.selvazo.dating.dialog.SimpleAlertDialog;
import com.selvazo.dating.screen.lady_profile.LadyProfileActivity;
import com.selvazo.datinglib.api.ApiCallback;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.api.LadiesApi;
import com.selvazo.datinglib.dto.DTOFactory;
import com.selvazo.datinglib.dto.LadyDTO;
import com.selvazo.datinglib.model.Lady;
import com.selvazo.datinglib.tools.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

public class LadiesAdapter extends RecyclerView.Adapter<ViewHolderAbs<Lady>> implements ApiCallback<List<LadyDTO>> {

  /**
   * View types: a null list entry gets TYPE_EMPTY, any other entry TYPE_LADY.
   */
  private static final int TYPE_LADY = 0;
  private static final int TYPE_EMPTY = 1;
  /**
   * Shared by all instances; API callbacks post here so list changes happen on the main thread.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Weak, so pending API callbacks do not keep the screen alive; isContextLive checks it before
   * use.
   */
  private final WeakReference<Context> contextWeakRef;
  private static final String TAG = LadiesAdapter.class.getSimpleName();
  /**
   * Page size; a page of exactly 12 is taken to mean more pages may follow.
   */
  private static final int STANDARD_DATA_PORTION = 12;
  private LadiesApi ladiesApi;
  private List<Lady> ladies = new ArrayList<>();
  private Map<String, String> filter;
  /**
   * Next page to request; it starts at 1 and only moves forward after a successful load.
   */
  private int currentPage = 1;
  private int pressedButtonId;
  private OnItemClickListener onItemClickListener;

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  public LadiesAdapter(Context context, int pressedButtonId, HashMap<String, String> filter, OnItemClickListener onItemClickListener) {
    contextWeakRef = new WeakReference<>(context);
    ladiesApi = KoinJavaComponent.get(LadiesApi.class);
    this.pressedButtonId = pressedButtonId;
    this.filter = filter;
    this.onItemClickListener = onItemClickListener;
    // A null entry is shown as the loading indicator
    ladies.add(null);
    // The list starts as the single indicator row until the first page arrives.
    notifyItemChanged(0);
    // The adapter itself receives the result in onSuccess or onError.
    loadData(this, currentPage);
  }

  @Override
  public int getItemCount() {
    return ladies.size();
  }

  @Override
  public void onBindViewHolder(ViewHolderAbs<Lady> holder, int position) {
    holder.bind(ladies.get(position), position);
  }

  @Override
  public int getItemViewType(int position) {
    return (ladies.get(position) == null) ? TYPE_EMPTY : TYPE_LADY;
  }

  private int visibleItemCount;
  private int totalItemCount;
  private int firstVisibleItem;
  /**
   * Item count seen when the last load finished; growth past it clears loading.
   */
  private int previousTotal = 0;
  /**
   * True while a page request is in flight, and also at start, so scrolling does not request page
   * 1 twice.
   */
  private boolean loading = true;
  /**
   * How many rows from the end a scroll must reach before the next page is requested.
   */
  private int visibleThreshold = 5;

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Horizontal-only or zero scroll events are ignored.
        if (dy == 0) return;
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = recyclerView.getLayoutManager().getItemCount();
        firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (loading) {
          // The list has grown since the last request, so the page has arrived and a new request
          // may be made.
          if (totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
          }
        }
        // For example, 13 items (12 plus indicator), 6 visible, first visible 3: 13 - 6 = 7 <= 3 +
        // 5 = 8, so the next page is loaded.
        if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))) {
          loadData(LadiesAdapter.this, currentPage);
          loading = true;
        }
      }
    });
  }

  @Override
  public ViewHolderAbs<Lady> onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Every non-empty type inflates the lady row; only TYPE_EMPTY gets the indicator layout.
    if (viewType != TYPE_EMPTY) {
      ItemListLadyBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_list_lady, parent, false);
      return new LadyViewHolder(binding);
    } else {
      View view = inflater.inflate(R.layout.fragment_dummy_indicator, parent, false);
      return new EmptyHolder(view);
    }
  }

  private boolean isContextLive() {
    // The context must be an Activity, since it is cast for the isFinishing check.
    return contextWeakRef.get() != null && !((Activity) contextWeakRef.get()).isFinishing();
  }

  private class EmptyHolder extends ViewHolderAbs<Lady> {

    private FrameLayout rootFrame;

    public EmptyHolder(View itemView) {
      super(itemView);
      rootFrame = itemView.findViewById(R.id.frame_layout);
    }

    @Override
    public void bind(Lady item, int position) {
      // Fill the whole list while nothing is loaded yet
      if (ladies.size() == 1 && ladies.get(0) == null) {
        rootFrame.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
      } else {
        rootFrame.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
    }
  }

  private class LadyViewHolder extends ViewHolderAbs<Lady> {

    private final ItemListLadyBinding binding;
    private Lady lady;

    public LadyViewHolder(ItemListLadyBinding binding) {
      super(binding.getRoot());
      // The listener is told the position first; the profile then opens for whatever lady this
      // holder last bound.
      itemView.setOnClickListener(v -> {
        onItemClickListener.onItemClick(getAdapterPosition());
        Intent intent = LadyProfileActivity.Companion.newIntent(contextWeakRef.get(), lady);
        contextWeakRef.get().startActivity(intent);
      });
      this.binding = binding;
    }

    @Override
    public void bind(Lady item, int position) {
      // Stored so the click handler, set once in the constructor, opens the current row's lady.
      lady = item;
      Glide.with(itemView.getContext()).load(lady.getImageUrl()).into(binding.avatarRound);
      binding.ivFavorite.setVisibility(lady.isFavorite() ?  View.VISIBLE : View.INVISIBLE);
      binding.ladyMainInfo.tvName.setText(lady.getName().trim());
      // Age is shown only when positive, for example 27 gives ", 27"; 0 or less leaves it blank.
      binding.ladyMainInfo.tvAge.setText(lady.getAge() > 0 ? ", " + lady.getAge() : "");
      binding.ladyMainInfo.tvPlace.setText(lady.getPlace());
      binding.ladyMainInfo.ivOnline.setImageResource(lady.isOnline() ? android.R.drawable.presence_online : android.R.drawable.presence_offline);
      binding.ladyMainInfo.ivOnline.setVisibility(lady.isOnline() ? View.VISIBLE : View.INVISIBLE);
    }
  }

  private void loadData(ApiCallback<List<LadyDTO>> apiCallback, int currentPage) {
    // Any button id not listed here falls back to getAll, and only search passes the filter.
    if (pressedButtonId == R.id.btnHomeAll) {
      ladiesApi.getAll(apiCallback, currentPage);
    } else if (pressedButtonId == R.id.btn35years) {
      ladiesApi.get35Plus(apiCallback, currentPage);
    } else if (pressedButtonId == R.id.btnHomeOnline) {
      ladiesApi.getOnline(apiCallback, currentPage);
    } else if (pressedButtonId == R.id.btnHomeFav) {
      ladiesApi.getFavorites(apiCallback, currentPage);
    } else if (pressedButtonId == R.id.btnSearch) {
      ladiesApi.getSearch(apiCallback, currentPage, filter);
    } else {
      ladiesApi.getAll(apiCallback, currentPage);
    }
    Log.d(TAG, "loadData");
  }

  private void deleteLastEmptyItem() {
    if (this.ladies != null && !this.ladies.isEmpty()) {
      int size = this.ladies.size() - 1;
      // Only a trailing null is removed, so a list that ends with a lady is left as is.
      if (this.ladies.get(size) == null) {
        this.ladies.remove(size);
        notifyItemRemoved(size);
      }
    }
  }

  private void addItems(List<Lady> items) {
    // Insert position is taken before addAll so the range notification covers just the new rows.
    int position = ladies.size();
    ladies.addAll(items);
    notifyItemRangeInserted(position, items.size());
  }

  public void updateItem(final int position) {
    // Finds the page holding the row: for example, position 25 gives 25 / 12 + 1 = 3.
    final int currentPage = position / STANDARD_DATA_PORTION + 1;
    Log.d(TAG, "update page " + currentPage);
    loadData(new ApiCallback<List<LadyDTO>>() {
      @Override
      public void onSuccess(List<LadyDTO> list) {
        handler.post(() -> {
          if (!isContextLive()) return;
          if (list == null) {
            return;
          }
          for (LadyDTO ladyDTO : list) {
            // A NO_POSITION row cannot be matched or removed, so nothing changes.
            if (position == RecyclerView.NO_POSITION) {
              return;
            }
            // The refreshed entry replaces the row only when its id matches the lady at that
            // position.
            if (ladyDTO.getId() == ladies.get(position).getId()) {
              Lady lady = DTOFactory.INSTANCE.createLady(ladyDTO);
              ladies.set(position, lady);
              notifyItemChanged(position);
              return;
            }
          }
          // The lady is no longer on her page, so drop her from the list
          if (position != RecyclerView.NO_POSITION) {
            ladies.remove(position);
            notifyItemRemoved(position);
          }
        });
      }

      @Override
      public void onError(ApiError error) {
        Log.e(TAG, "Error on updating position " + position + ". Error: " + error.toString());
      }
    }, currentPage);
  }

  @Override
  public void onSuccess(List<LadyDTO> list) {
    // The API may call back off the main thread; list and UI changes run on the handler's
    // main-thread queue.
    handler.post(() -> {
      Log.d(TAG, "onSuccess");
      if (!isContextLive()) {
        Log.d(TAG, "Context is dead");
        return;
      }
      // The indicator row is dropped even when the list is null, so a null result ends the loading
      // display.
      deleteLastEmptyItem();
      if (list == null) {
        return;
      }
      List<Lady> ladies = DTOFactory.INSTANCE.createLadies(list);
      // A full page means more may follow, so keep the loading indicator
      if (ladies.size() == STANDARD_DATA_PORTION) {
        ladies.add(null);
      }
      addItems(ladies);
      // Only a successful load advances the page; an error leaves it for the next retry.
      currentPage += 1;
    });
  }

  @Override
  public void onError(ApiError error) {
    handler.post(() -> {
      if (!isContextLive()) return;
      deleteLastEmptyItem();
      // The whole list is redrawn after the indicator is removed.
      notifyDataSetChanged();
      // The failed page may be asked for again: the list no longer counts its loading row.
      previousTotal = ladies.size();
      // Cleared so the scroll listener can ask for the same page again.
      loading = false;
      Log.e(TAG, error.toString());
      StringBuilder stringBuilder = new StringBuilder("Error: " + error.name() + ": ");
      // Connection errors show a localized text, parsing errors are only logged with no dialog,
      // and any other error shows its own message.
      switch (error) {
        case IO_ERROR:
          stringBuilder.append(contextWeakRef.get().getResources().getString(R.string.error_connection));
          break;
        case PARSING_ERROR:
          Log.d(TAG, "Parsing error.");
          return;
        default:
          stringBuilder.append(error.getMessage());
      }
      // The dialog needs the live context that isContextLive confirmed at the top of this
      // runnable.
      SimpleAlertDialog.create(contextWeakRef.get(), stringBuilder.toString(), null).show();
    });
  }
}
