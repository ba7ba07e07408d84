// Stand-in for Flipboard's BottomSheetLayout: a FrameLayout that adds the sheet view at its bottom and removes it again.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    View sheetView;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the view as the sheet (replacing a sheet already shown); keeps its size if it has FrameLayout params. */
    public void showWithSheetView(View view) {
        dismissSheet();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        sheetView = view;
        // The sheet appears at once, without the slide-in animation and dimmed backdrop that
        // Flipboard's layout gives it.
        addView(view, params);
    }

    public void dismissSheet() {
        if (sheetView != null) {
            removeView(sheetView);
            sheetView = null;
        }
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }
}
