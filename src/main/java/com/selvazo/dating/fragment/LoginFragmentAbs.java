/*
 * Base for authorization fragments: hosts receive the start of authorization, success with a Token
 * and error text through AuthListener, and each subclass must implement setControlsEnabled to
 * enable or disable its controls.
 */
package com.selvazo.dating.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvazo.datinglib.model.Token;

/**
 * Базовый фрагмент, от которого наследуются фрагменты авторизации
 */

public abstract class LoginFragmentAbs extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface AuthListener {
        void onSuccess(Token token);

        void onError(String error);

        void onStartAuth();
    }

    public abstract void setControlsEnabled(boolean enabled);
}
