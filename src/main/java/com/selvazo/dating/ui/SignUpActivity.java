/*
 * Registration screen. It checks that login, password, name and email are non-blank, sends them
 * with a newsletter-consent flag through the login API, and disables the form while the request
 * runs. The activity is its own API callback, and both outcomes are re-posted to the main looper
 * before they touch views. On success the returned token is stored, a sign-up event is logged and
 * the main screen replaces this one. On error a snackbar explains and the form is re-enabled.
 */
package com.selvazo.dating.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.selvazo.dating.R;
import com.selvazo.dating.analytics.Analytics;
import com.selvazo.dating.app.Prefs;
import com.selvazo.datinglib.api.ApiCallback;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.api.LoginApi;
import com.selvazo.datinglib.api.URIBuildHelper;
import com.selvazo.datinglib.dto.DTOFactory;
import com.selvazo.datinglib.dto.TokenDTO;
import com.selvazo.datinglib.model.Token;
import com.selvazo.datinglib.tools.Log;

import java.util.Calendar;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class SignUpActivity extends AppCompatActivity implements ApiCallback<TokenDTO> {
    private final static String TAG = SignUpActivity.class.getSimpleName();
    private Button btnSignUp;
    private Button btnLogin;
    private EditText etLogin;
    private EditText etPassword;
    private EditText etName;
    private EditText etEmail;
    private TextView tvError;
    private ProgressBar spinner;
    private RelativeLayout rootLayout;
    /**
     * Prefs and Analytics are resolved lazily through Koin on the first getValue. The login API is
     * fetched eagerly when the activity is constructed.
     */
    private Lazy<Prefs> prefs = KoinJavaComponent.inject(Prefs.class);
    private Lazy<Analytics> analytics = KoinJavaComponent.inject(Analytics.class);
    /**
     * Bound to the main looper so that the API callbacks update views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private LoginApi loginApi = KoinJavaComponent.get(LoginApi.class);
    private CheckBox userSubscribed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        etLogin = (EditText) findViewById(R.id.etLogin);
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvError = (TextView) findViewById(R.id.tvError);
        spinner = (ProgressBar) findViewById(R.id.progressBar);
        spinner.setVisibility(View.GONE);
        rootLayout = findViewById(R.id.rootLayout);

        // Tapping the error text clears it.
        tvError.setOnClickListener(view -> tvError.setText(""));
        btnSignUp.setOnClickListener(v -> {
            // Failed validation returns early and leaves the form enabled. The checkbox is sent as
            // "1" when ticked and "0" otherwise.
            if (!isLoginDataCorrect()) return;
            loginApi.registerNewUser(etLogin.getText().toString(),
                    etPassword.getText().toString(),
                    etName.getText().toString(),
                    etEmail.getText().toString(),
                    userSubscribed.isChecked() ? "1" : "0",
                    this);
            // Controls are disabled as soon as the request is issued. onError re-enables them, and
            // onSuccess leaves the screen.
            setControlsEnabled(false);
        });
        btnLogin.setOnClickListener(view -> finish());
        // The terms and privacy links open the shared WebActivity with a URL built by
        // URIBuildHelper and a localized title.
        findViewById(R.id.tvTermsOfUse).setOnClickListener(view -> startActivity(WebActivity.startWebActivity(this, URIBuildHelper.getInstance().createTermsUrl(), getString(R.string.terms_of_use))));
        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(view -> startActivity(WebActivity.startWebActivity(this, URIBuildHelper.getInstance().createPrivacyPolicyUrl(), getString(R.string.privacy_policy))));
        // userSubscribed is assigned here, after the sign-up listener that reads it. The listener
        // only uses it on a click, which happens after onCreate has finished.
        userSubscribed = (CheckBox)findViewById(R.id.checkConfirmSubscribe);
        // The site address fills the format placeholder in the consent text.
        userSubscribed.setText(String.format(getResources().getString(R.string.i_confirm_subscribe), "www.datingsite.example"));
        ((TextView) findViewById(R.id.tvCopyright)).setText(String.format(getResources().getString(R.string.copyright), "-" + Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Override
    public void onSuccess(TokenDTO response) {
        handler.post(() -> {
            Token token = DTOFactory.INSTANCE.createToken(response);
            prefs.getValue().saveUserLoginInformation(token);
            analytics.getValue().logSignUp(Integer.toString(token.getId()), "LOGIN_AND_PASS");
            startActivity(new Intent(SignUpActivity.this, MainActivity.class));
            finish();
        });
    }

    @Override
    public void onError(ApiError error) {
        handler.post(() -> {
            String msg;
            // Builds the message per error kind: IO_ERROR gives the localized connection text,
            // TOKEN_ERROR gives the registration-error text plus the error's message, and any
            // other kind gives its name and message. Every branch logs the message.
            switch (error) {
                case IO_ERROR: {
                    msg = error.name() + ". " + getResources().getString(R.string.error_connection);
                    Log.e(TAG, msg);
                    break;
                }
                case TOKEN_ERROR: {
                    msg = getResources().getString(R.string.error_registration_error) + " " + error.getMessage();
                    Log.e(TAG, msg);
                    break;
                }
                default: {
                    msg = error.name() + ". " + error.getMessage();
                    Log.e(TAG, msg);
                }
            }
            // The message is shown for every kind, and the form is unlocked so the user can retry.
            showInfo(msg);
            setControlsEnabled(true);
        });

    }

    /**
     * Toggles both buttons and all four text fields together. Disabling also clears the old error
     * and shows the spinner; enabling hides the spinner.
     */
    private void setControlsEnabled(boolean enabled) {
        btnLogin.setEnabled(enabled);
        btnSignUp.setEnabled(enabled);
        etLogin.setEnabled(enabled);
        etName.setEnabled(enabled);
        etEmail.setEnabled(enabled);
        etPassword.setEnabled(enabled);
        if (enabled) {
            spinner.setVisibility(View.GONE);
        } else {
            tvError.setText("");
            spinner.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Long-duration snackbar anchored on the root layout.
     */
    private void showInfo(String msg) {
        Snackbar snackbar = Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Each field is trimmed, so whitespace-only input counts as empty. Every empty field adds its
     * message and a space, so all problems show at once. For example, an empty name and an empty
     * email put "<name error> <email error> " in tvError and return false.
     */
    private boolean isLoginDataCorrect() {
        tvError.setText("");
        boolean res = true;
        StringBuilder errorBuilder = new StringBuilder();

        String fieldContent = etLogin.getText().toString().trim();
        if (fieldContent.length() == 0) {
            errorBuilder.append(getResources().getString(R.string.error_empty_login));
            errorBuilder.append(" ");
            res = false;
        }

        fieldContent = etPassword.getText().toString().trim();
        if (fieldContent.length() == 0) {
            errorBuilder.append(getResources().getString(R.string.error_empty_password));
            errorBuilder.append(" ");
            res = false;
        }

        fieldContent = etName.getText().toString().trim();
        if (fieldContent.length() == 0) {
            errorBuilder.append(getResources().getString(R.string.error_empty_name));
            errorBuilder.append(" ");
            res = false;
        }

        fieldContent = etEmail.getText().toString().trim();
        if (fieldContent.length() == 0) {
            errorBuilder.append(getResources().getString(R.string.error_empty_email));
            errorBuilder.append(" ");
            res = false;
        }
        tvError.setText(errorBuilder.toString());
        return res;
    }
}
