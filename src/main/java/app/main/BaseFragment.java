/*
 * Fragment base that gives subclasses a loading dialog bound to the host activity. The dialog is
 * built once in onCreate, so the fragment must already be attached there. It is dismissed whenever
 * the view is torn down, and the same instance can be shown again later.
 */
package app.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import app.ui.dialog.LoadingDialog;

public class BaseFragment extends Fragment {

    LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
    }

    public void showLoading() {
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(null!=loadingDialog){
            loadingDialog.dismiss();
        }
    }
}
