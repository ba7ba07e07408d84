/*
 * Base screen that locks subclasses to portrait, keeps the soft keyboard hidden on entry and gives
 * them one shared loading dialog. The dialog is created in onCreate, so showLoading and
 * hideLoading work only after super.onCreate has run. onDestroy dismisses it so no dialog window
 * outlives the activity.
 */
package app.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import app.ui.dialog.LoadingDialog;

public class BaseActivity extends FragmentActivity {

    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = new LoadingDialog(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void showLoading() {
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!=loadingDialog) {
            loadingDialog.dismiss();
        }
    }
}
