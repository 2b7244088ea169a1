package com.selvazo.dating.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.selvazo.dating.R;
import com.selvazo.dating.ui.pages.FragmentWithButtonsAbs;
import com.selvazo.datinglib.tools.ImageUtil;

import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = TabsPagerAdapter.class.getSimpleName();

    private Context context;
    private List<FragmentWithButtonsAbs> items;

    // используются для показа иконок в TabLayout на нижней границе
    private final int[] tabIcons = {
            R.drawable.ic_action_action_home,
            R.drawable.ic_action_action_search,
            R.drawable.ic_action_communication_chat,
            R.drawable.ic_action_communication_email,
            R.drawable.ic_action_action_account_circle};

    private TabLayout tabLayout;

    // конструктор, который получает ссылки на фрагменты
    public TabsPagerAdapter(Context context, FragmentManager fm, TabLayout tabLayout, List<FragmentWithButtonsAbs> items) {
        // With this behavior only the visible fragment reaches the resumed state; the others stop
        // at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.context = context;
        this.tabLayout = tabLayout;

        this.items = items;
    }

    // метод, возвращает фрагмент для указанной позиции
    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    // количество фрагментов, которые надо создать в целом
    @Override
    public int getCount() {
        return items.size();
    }

    // Получение имени таба (текст то что написано) в зависимости от позиции
    // переопределение иконок, и надо чтоб этот метод был,
    // и чтоб возвращал null, тогда в таб-лэйоуте не отображаться текст
    @Override
    public CharSequence getPageTitle(int position) {
        // не удалать
        return null;
    }

    // метод, который добавляет иконки на табы
    public void setupTabIcons() {
        // Icons can be set only after tabs exist; tabIcons has five entries, so a sixth tab would
        // overflow the array.
        if (tabLayout == null || tabLayout.getTabCount() == 0)
            return;

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (tabLayout.getTabAt(i) == null)
                continue;
            // custom_tab_image holds the icon (tabImage) and the counter (tabText).
            View customView = LayoutInflater.from(context).inflate(R.layout.custom_tab_image, null);
            ((ImageView) customView.findViewById(R.id.tabImage)).setImageResource(tabIcons[i]);
            tabLayout.getTabAt(i).setCustomView(customView);
        }
    }

    // задаются приглашения для отображения на иконке
    public void setCountInvites(int countInvites) {

        // текстовое поле счетчика на третьей вкладке
        TextView textView = (TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tabText);

        // A zero count hides the badge; any other value, negative included, is shown as a number.
        if (countInvites == 0)
            textView.setVisibility(View.GONE);
        else {
            // далее отобразить сколько приглашений
            textView.setVisibility(View.VISIBLE);
            textView.setText(Integer.toString(countInvites));

        }
    }

    // выполняется обход всех вкладок: у иконки выбранной вкладки
    // инвертируются цвета, у остальных сбрасывается цветовой фильтр
    public void setSelectionOnTab(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab's custom view must contain tabImage; a tab without a custom view throws
            // here.
            ImageView imageView = (ImageView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tabImage);
            Drawable drawable = imageView.getDrawable();

            if (i == position)
                ImageUtil.invertImage(drawable);
            else
                ImageUtil.clearColorFilter(drawable);
        }
    }
}
