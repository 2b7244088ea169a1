/*
 * Login-area panel whose single button opens SignUpActivity; the shared base class enables or
 * disables that button through setControlsEnabled.
 */
package com.selvazo.dating.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selvazo.dating.R;
import com.selvazo.dating.ui.SignUpActivity;

public class SignupFragment extends LoginFragmentAbs {
    private Button btnSignUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSignUp = (Button) view.findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SignUpActivity.class));
        });
    }

    /**
     * btnSignUp is assigned in onViewCreated, so calling this before the view exists throws a
     * NullPointerException.
     */
    @Override
    public void setControlsEnabled(boolean shouldEnable) {
        btnSignUp.setEnabled(shouldEnable);
    }
}
