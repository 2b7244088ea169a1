package com.selvazo.dating.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvazo.dating.R;
import com.selvazo.dating.common.ViewHolderAbs;
import com.selvazo.dating.screen.mailbox.maillist.MailMessageListAdapterNew;
import com.selvazo.dating.ui.pages.ServerErrorHandler;
import com.selvazo.datinglib.api.ApiCallback;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.api.MailApi;
import com.selvazo.datinglib.dto.AttachmentType;
import com.selvazo.datinglib.dto.ResultDTOErrorString;
import com.selvazo.datinglib.dto.ResultStatus;
import com.selvazo.datinglib.model.MailMessage;
import com.selvazo.datinglib.model.PagedMailMessage;
import com.selvazo.datinglib.tools.DateFormatter;
import com.selvazo.datinglib.tools.Log;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Adapter over paged mail messages; a null entry in the list is rendered as a loading indicator,
 * every other entry as a message row.
 */
public class MailMessageAdapterNew extends RecyclerView.Adapter<ViewHolderAbs<PagedMailMessage>> {

        /**
         * The tag is taken from MailMessageListAdapterNew, so log lines from this adapter appear
         * under that class name.
         */
        private static final String TAG = MailMessageListAdapterNew.class.getSimpleName();
        private static final int TYPE_MAIL_MESSAGE = 1;
        private static final int TYPE_EMPTY = 0;

        private ServerErrorHandler errorHandler;
        private Context context;
        private boolean showHidden;

        private MailApi mailApi;

        // наблюдатель за скроллингом
        private OnLoadMoreListener onLoadMoreListener;
        private OnItemClickListener onItemClickListener;

        // количество всего данных в списке, в том числе и прокручиваемых
        private int totalItemCount;
        // количество данных в списке, с выводом на экран
        private int visibleItemCount;
        // прокрученные данные, скролинг
        private int firstVisibleItem;
        // последний видимы элемент
        private int lastVisibleItem;

        /**
         * Not read or written anywhere in this adapter.
         */
        private int previousTotal = 0;
        // пороговое значение данных в списки,
        // на котором происходит индикация о том, что их надо запросить для загрузки
        private int visibleThreshold = 5;
        // был ли запрос на загрузку
        private boolean loading = true;

        // список с сообщениями
        private List<PagedMailMessage> mailMessages;

    // Конструктор
    public MailMessageAdapterNew(Context context, ServerErrorHandler errorHandler, List<PagedMailMessage> mailMessages,
                                 RecyclerView recyclerView, boolean showHidden) {
        // ссылка на объект хранивший обработчики ошибок
        this.errorHandler = errorHandler;

        // список с сообщениями
        this.mailMessages = mailMessages == null ? new ArrayList<>() : mailMessages;
        this.context = context;
        this.showHidden = showHidden;

        // API для получения сообщений
        mailApi = KoinJavaComponent.get(MailApi.class);

        // слушатель прокрутки используется, чтобы запросить подгрузку данных
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Only a LinearLayoutManager gets the scroll listener; with any other layout manager
            // onLoadMore is never fired.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Устанавливается слушатель изменения состояния прокрутки
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);

                    // Layout passes and horizontal-only scrolls report dy == 0 and must not
                    // trigger a load.
                    if (dy == 0) return;


                    // определяется количество сообщений в списке
                    totalItemCount = linearLayoutManager.getItemCount();
                    // определяется последний видимый элемент
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // если до конца списка осталось не больше порогового значения
                    // и нет загружаемых данных

                    if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set after the callback so further scrolling does not request the same
                        // page again; the owner must call setLoaded() once the page arrives,
                        // otherwise loading stays blocked.
                        loading = true;
                    }
                }
            });
        }
    }

    // установить обработчик при клике на элемент
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // установить обработчик при загрузке  данных
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    // установить флажок, чтобы показывать сокрытие
    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    // вернуть значение флажка
    public boolean isShowHidden() {
        return showHidden;
    }

    // установить, что данные загрузились
    public void setLoaded() {
        // Also required before the first load: loading starts as true, so nothing is requested
        // until this is called once.
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry marks the loading indicator; its holder is bound with null.
        if (mailMessages.get(position) == null) {
            return TYPE_EMPTY;
        } else {
            return TYPE_MAIL_MESSAGE;
        }

    }

    // Создается новые ячейки на экране
    @Override
    public ViewHolderAbs<PagedMailMessage> onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ViewHolderAbs<PagedMailMessage> holder;

        // Any type other than TYPE_EMPTY gets a message row.
        if (viewType != TYPE_EMPTY) {
            // Создаем новый вид
            View view = inflater.inflate(R.layout.item_list_mail, parent, false);
            holder = new MailMessageHolder(view);

        } else {
            // Создаем новый вид
            View view = inflater.inflate(R.layout.fragment_dummy_indicator, parent, false);
            holder = new EmptyHolder(view);
        }

        return holder;
    }

    // заполнить элементы в представлении, выбрать исходные данные и назначить представление
    @Override
    public void onBindViewHolder(final ViewHolderAbs<PagedMailMessage> holder, int position) {
        // Выбирается необходиый элемент
        holder.bind(mailMessages.get(position), position);
    }

    // скрыть объект по позиции
    public void hideItem(int position) {
        // тут проверяются границы объектов, если они не в границах,
        // то это значит, что объект был скрыт или еще не добавлен
        if (position >= 0 && position <= mailMessages.size() - 1) {

            // отметить объект
            if (showHidden) {
                // With hidden messages shown, the row stays and only its hidden flag is toggled;
                // otherwise the row is removed from the list.
                mailMessages.get(position).getMailMessage().setHidden(!mailMessages.get(position).getMailMessage().isHidden());
                notifyItemChanged(position);
            } else {
                mailMessages.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /* Количество элементов в списке */
    @Override
    public int getItemCount() {
        return mailMessages.size();
    }

    // Элемент-индикатор загрузки данных
    public class EmptyHolder extends ViewHolderAbs<PagedMailMessage> {
        private FrameLayout rootFrame;

        public EmptyHolder(View itemView) {
            super(itemView);

            rootFrame = (FrameLayout) itemView.findViewById(R.id.root_frame);
        }

        @Override
        public void bind(PagedMailMessage item, int position) {
            // A lone null entry means the list has no messages yet, so the indicator fills the
            // whole list; next to messages it only wraps its content.
            if (mailMessages.size() == 1 && mailMessages.get(0) == null)
                rootFrame.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            else
                rootFrame.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    // слушатель при прокрутке списка
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // Класс для обработки нажатия на сообщения
    public interface OnItemClickListener {
        void onItemClick(int position, MailMessage mailMessage);
    }

    /** Класс Holder для отображения сообщения */
    public class MailMessageHolder extends ViewHolderAbs<PagedMailMessage> {

        /**
         * API callbacks may arrive off the main thread; results are posted here before views or
         * the list are touched.
         */
        protected Handler handler = new Handler(Looper.getMainLooper());

        // Аватар
        private ImageView image;
        // Тема сообщения
        private TextView tvMailSubject;
        // Дата
        private TextView tvMailDate;
        // Иконки вложений
        private ImageView ivAttachPhoto;
        private ImageView ivAttachVideo;
        // Показать или скрыть письмо
        private Button btnMailHide;
        // Прочетать конкретное сообщение
        private Button btnReadLetter;
        // Дополнительные поля при отображении данных
        private TextView tvName;
        private TextView tvInfo;

        public MailMessageHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.mailImage);
            tvMailSubject = (TextView) itemView.findViewById(R.id.tvMailSubject);
            tvMailDate = (TextView) itemView.findViewById(R.id.tvMailMessageDate);
            ivAttachPhoto = (ImageView) itemView.findViewById(R.id.ivAttachPhoto);
            ivAttachVideo = (ImageView) itemView.findViewById(R.id.ivAttachVideo);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);

            btnMailHide = (Button) itemView.findViewById(R.id.btnMailHide);
            btnReadLetter = (Button) itemView.findViewById(R.id.btnReadLetter);

            // обработчик клика на кнопке чтения письма; a row being removed has no position
            btnReadLetter.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(getAdapterPosition(), mailMessages.get(getAdapterPosition()).getMailMessage());
            });

            btnMailHide.setOnClickListener(v -> {
                // The row is captured at click time and looked up again when the reply arrives,
                // since other rows may have been removed meanwhile; hideItem checks the bounds.
                final PagedMailMessage item = getAdapterPosition() == RecyclerView.NO_POSITION ? null
                        : mailMessages.get(getAdapterPosition());

                ApiCallback<ResultDTOErrorString> callback = new ApiCallback<ResultDTOErrorString>() {
                    @Override
                    public void onSuccess(ResultDTOErrorString result) {

                        handler.post(() -> {
                            // Replies arriving after context is cleared are dropped without
                            // re-enabling the row.
                            if (context == null) return;

                            // A null result also returns early and leaves the row buttons
                            // disabled.
                            if (result == null) return;
                            if (result.getResult() == ResultStatus.OK) {
                                hideItem(mailMessages.indexOf(item));
                            } else {
                                Log.d(TAG, result.getError());
                                // обрабатываить ошибку
                                errorHandler.handleErrorMessage(result);
                            }
                            setItemEnabled(true);
                        });
                    }

                    @Override
                    public void onError(ApiError error) {
                        handler.post(() -> {
                            if (context == null) return;

                            setItemEnabled(true);
                            // Rebinds all rows so the view matches the list, which was not changed
                            // by the failed request.
                            notifyDataSetChanged();
                            // обработать ошибку
                            errorHandler.handleApiError(error);
                        });
                        Log.e(TAG, "Error: " + error.name());
                    }
                };

                // надо проверить чтоб позиции не был -1
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Buttons stay disabled until the reply, which blocks repeated hide requests
                    // for the same row.
                    setItemEnabled(false);
                    // метод showHideMessage() - отображает/скрывает сообщение
                    // метод принимает callBack и объект сообщения
                    mailApi.showHideMessage(callback, mailMessages.get(getAdapterPosition()).getMailMessage());
                }
            });
        }

        @Override
        public void bind(PagedMailMessage data, int position) {

                Glide.with(itemView.getContext()).
                        load(data.getMailMessage().getIcon()).
                        into(image);

                tvMailSubject.setText(data.getMailMessage().getSubject());

            if (data.getMailMessage().isPaidMessage()) {
                tvMailSubject.setText(data.getMailMessage().getSubject());
            }
            // The text appearance is set on every bind, because recycled holders keep the style
            // from their previous item.
            if (data.getMailMessage().isRead())
                tvMailSubject.setTextAppearance(context, R.style.SmallText);
            else
                tvMailSubject.setTextAppearance(context, R.style.SmallText_Bold);

            tvMailDate.setText(DateFormatter.format(data.getMailMessage().getDate()));
            ivAttachPhoto.setVisibility(data.getMailMessage().getAttachmentType() == AttachmentType.Photo ? View.VISIBLE : View.GONE);
            ivAttachVideo.setVisibility(data.getMailMessage().getAttachmentType() == AttachmentType.Video ? View.VISIBLE : View.GONE);

            // Background and info text are reset in both branches so a recycled row does not show
            // the previous message's state.
            if (!data.getMailMessage().isSent()) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.yellow));
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(getString(R.string.info_message_not_sent));
            } else {
                TypedValue typedValue = new TypedValue();

                // фон элемента берется из атрибута темы selectableItemBackground
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                itemView.setBackgroundResource(typedValue.resourceId);
                tvInfo.setVisibility(View.GONE);
            }

            if (data.getMailMessage().isHidden()) {
                btnMailHide.setText(getString(R.string.mail_send_message_show));
                String hidden = getString(R.string.hidden).toString();

                // An unsent message already shows its notice in tvInfo, so the hidden label is
                // added on a new line.
                if (tvInfo.getVisibility() == View.VISIBLE) {
                    tvInfo.setText(String.format("%1$s\n %2$s", tvInfo.getText(), hidden));
                } else {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(hidden);

                }
            } else {
                btnMailHide.setText(getString(R.string.mail_send_message_hide));
            }
        }

        public void setItemEnabled(boolean enabled) {
            btnReadLetter.setEnabled(enabled);
            btnMailHide.setEnabled(enabled);
            itemView.setEnabled(enabled);
        }

        private CharSequence getString(int resId) {
            return context.getResources().getText(resId);
        }
    }
}
