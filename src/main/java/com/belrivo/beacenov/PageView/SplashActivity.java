/*
 * Splash screen that, on the first launch of the official app, shows the policy dialog and goes on
 * only after consent. Consent is saved as 1 under APP_START_FLAG, so the dialog never appears
 * again. Cancel finishes the screen without saving, so the dialog returns on the next launch.
 * Other launches go straight to a home screen start delayed by a Timer. The app launcher is
 * started with the launch intent right after the branch, while the dialog may still be waiting for
 * an answer. The back and home keys are swallowed.
 */
package com.belrivo.beacenov.PageView;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belrivo.beacenov.Application.BaseApplication;
import com.belrivo.beacenov.util.PageName;
import com.belrivo.framework.base.BaseActivity;
import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.utils.SharedPreferencesUtil;
import com.galsanex.beacenov.BeacenovApplication;
import com.galsanex.beacenov.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	private static final String TAG = SplashActivity.class.getName();

	/**
	 * Preference key whose missing value reads as 0, meaning consent has not been given.
	 */
	private static final String APP_START_FLAG = "com.galsanex.beacenov.start";

	private Timer timer;


    @Override
    public void initData(Bundle savedInstanceState) {

        // Both parts must hold. For a non-official app, or once the flag is 1, the dialog is
        // skipped.
        if(SharedPreferencesUtil.getInstance().getInt(APP_START_FLAG, 0) == 0
                && BeacenovApplication.getInstance().isOfficalApp()) {
            PolicyDialog.alert(this, new PolicyDialog.PolicyDialogListener() {
                @Override
                public void onConfirm() {

                    SharedPreferencesUtil.getInstance().putInt(APP_START_FLAG, 1);

                    startHomeActivity();
                }

                @Override
                public void onCancel() {

                    // Closes the splash screen without saving the flag or starting the home
                    // screen.
                    finish();
                }
            });
        } else {
            startHomeActivity();
        }

        // Runs whichever branch was taken, because alert returns as soon as the dialog is shown.
        BaseApplication.getInstance().getAppLaucher().initLaucher(getIntent());

    }

    private void startHomeActivity() {
        // The task runs on the Timer's own thread after 3000 ms, and each call creates a new
        // Timer, cancelled when this screen is destroyed.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ActivityUtil.startHomeActivity(context);

                SplashActivity.this.finish();
            }
        };

        timer = new Timer();
        timer.schedule(task, 3000);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending home start. For example, leaving within the 3000 ms delay
        // prevents the home screen from opening later.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
	public String getPageName() {
		return PageName.SPLASH_PAGE.getValue();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back and home, which consumes them so the splash cannot be left with
        // these keys. Other keys go to the normal handling.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        }
        else {
            return true;
        }
	}

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public IPresent newP() {
        // No presenter is used by this screen.
        return null;
    }
}
