package com.selvazo.dating.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.selvazo.dating.R;
import com.selvazo.dating.app.Prefs;
import com.selvazo.dating.fragment.LoginFragmentAbs;
import com.selvazo.dating.screen.login.LoginFragment;
import com.selvazo.dating.ui.MainActivity;
import com.selvazo.datinglib.model.Token;

import java.util.Calendar;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public abstract class LoginActivityAbs extends AppCompatActivity
    implements LoginFragmentAbs.AuthListener {

  protected static final String TAG = LoginActivityAbs.class.getSimpleName();

  private LoginFragment fragmentLogin;
  /**
   * Resolved through Koin only on the first getValue call, which happens in onSuccess.
   */
  private Lazy<Prefs> prefs = KoinJavaComponent.inject(Prefs.class);
  private RelativeLayout mainLayout;
  private ProgressBar spinner;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    // configure UI
    mainLayout = findViewById(R.id.mainLayout);

    FragmentManager fm = getSupportFragmentManager();
    // After recreation the fragment manager has already restored the fragment, so it is looked up
    // first and only a fresh start adds one; adding every time would stack two copies.
    fragmentLogin = (LoginFragment) fm.findFragmentById(R.id.fragmentLogin);
    if (fragmentLogin == null) {
      fragmentLogin = new LoginFragment();
      fm.beginTransaction()
          .add(R.id.fragmentLogin, fragmentLogin)
          .commit();
    }

    spinner = findViewById(R.id.progressBar);
    // Hidden until onStartAuth reports that a request is in flight.
    spinner.setVisibility(View.GONE);

    TextView copyrighText = findViewById(R.id.tvCopyright);
    // The string's format placeholder receives a dash followed by the current calendar year.
    String copyright = String.format(getResources().getString(R.string.copyright),
        "-" + Calendar.getInstance()
        .get(Calendar.YEAR));
    copyrighText.setText(copyright);
  }

  protected void showInfo(String message) {
    Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
  }

  @Override public void onStartAuth() {
    spinner.setVisibility(View.VISIBLE);
  }

  @Override public void onSuccess(Token token) {
    // The spinner is not hidden here because startMainActivity finishes this activity.
    prefs.getValue().saveUserLoginInformation(token);
    startMainActivity();
  }

  @Override public void onError(String error) {
    spinner.setVisibility(View.GONE);
    if (error != null) {
      showInfo(error);
    }
  }

  private void startMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    // Finishing removes the login screen from the back stack, so Back from MainActivity does not
    // return here.
    finish();
  }
}
