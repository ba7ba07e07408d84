package app.main;

import android.os.Bundle;
import android.support.annotation.ag;
import android.support.v4.app.n;

import app.ui.dialog.LoadingDialog;

public class BaseFragment extends n {

    LoadingDialog loadingDialog;

    @Override
    public void b(@ag Bundle savedInstanceState) {
        super.b(savedInstanceState);
        loadingDialog = new LoadingDialog(v());
    }

    public void showLoading() {
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void V() {
        super.V();
        if(null!=loadingDialog){
            loadingDialog.dismiss();
        }
    }
}
