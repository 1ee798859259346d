/*
 * Decides what the app shows at launch: an animated logo on the first run, a password dialog on
 * later runs when a password is stored, and otherwise the main screen at once. The first-run path
 * bumps a show counter in the "Splash" preferences and hands over to a SplashThread when the
 * fade-in ends; back presses and touches in that time only set the skipped flag. Any exception
 * during setup is logged and the main screen is opened.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fennetia.ispend.R;

public class SplashActivity extends ManagedActivity implements Animation.AnimationListener {
  boolean skipped;
  
  public SplashActivity() {
    this.skipped = false;
  }
  
  /**
   * Finishing the splash after starting MainActivity keeps it out of the back stack.
   */
  final void startMain() {
    Intent intent = new Intent(this, MainActivity.class);
    this.startActivity(intent);
    this.finish();
  }

  public void onAnimationEnd(Animation animation) {
    Thread splash = new SplashThread(this);
    splash.start();
  }

  public void onAnimationRepeat(Animation animation) {
  }

  public void onAnimationStart(Animation animation) {
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    try {
      SharedPreferences preferences = this.getSharedPreferences("Splash", MODE_PRIVATE);
      int count = preferences.getInt("Splash.ShowCount", 0);
      // The counter goes from 0 to 1 on the first run, so later launches skip this branch unless
      // the preference is cleared.
      if (count <= 0) {
        this.setContentView(R.layout.splash);

        ImageView logo = (ImageView) this.findViewById(R.id.splash_logo);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.splash);
        fadeIn.setAnimationListener(this);
        logo.startAnimation(fadeIn);
        
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Splash.ShowCount", count + 1);
        editor.commit();
      } else if (this.getSharedPreferences("Password", MODE_PRIVATE).contains("Password.Password")) {
        // a stored password is asked for before the main menu
        new PasswordLockDialog(this, new PasswordLockCallback(this)).show();
      } else {
        this.startMain();
      }
    } catch (Exception e) {
      Log.e("iSpend", e.getMessage(), e);
      this.startMain();
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed so it cannot close the splash; it only marks the splash as skipped.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.skipped = true;
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      this.skipped = true;
    }
    // Returning true for every action keeps the whole touch gesture in this activity.
    return true;
  }
}
