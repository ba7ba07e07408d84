/*
 * A Dialog subclass whose constructors apply a chosen mix of settings and then call show(), so
 * constructing one also displays it. The settings are no title, a content layout, a transparent
 * background, cancel on outside touch, gravity and size as a fraction of the screen. Each
 * constructor calls initWindow first because requestFeature must come before setContentView, then
 * sets the layout, then applies the window options to the Window held in the window field. The
 * public setters can also be called after construction to change the dialog already shown.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import zff.zczh.R;

/**
 * 可设置布局、尺寸、显示位置及透明背景的Dialog，创建后立即显示
 */
public class SizedDialog extends Dialog {
    /**
     * Field initializers run after super(context), so getWindow() already returns this dialog's
     * window when each constructor body starts.
     */
    Window window = getWindow();

    /**
     * Without a layout this shows an untitled dialog with no content view.
     */
    public SizedDialog(@NonNull Context context) {
        super(context);
        // 初始化窗口
        initWindow();
        // 显示对话框
        show();
    }

    public SizedDialog(Context context, int layout) {
        super(context);
        // 初始化窗口
        initWindow();
        // 设置对话框页面布局
        setContentLayout(layout);
        // 显示对话框
        show();
    }

    public SizedDialog(Context context, boolean OutsideCancelable, int layout) {
        super(context);
        // 初始化窗口
        initWindow();
        // 设置触摸对话框外部是否取消对话框
        setOutsideCancelable(OutsideCancelable);
        // 设置对话框页面布局
        setContentLayout(layout);
        // 显示对话框
        show();
    }

    public SizedDialog(Context context, int layout, boolean transparent) {
        super(context);

        // 初始化窗口
        initWindow();
        // 设置对话框页面布局
        setContentLayout(layout);
        // 设置窗口背景透明
        setTransparentBackground(context, transparent);

        // 显示对话框
        show();
    }

    public SizedDialog(Context context, int layout, int Gravity) {
        super(context);

        // 初始化窗口
        initWindow();
        // 设置对话框页面布局
        setContentLayout(layout);
        // 设置显示位置
        setWindowGravity(Gravity);

        // 显示对话框
        show();
    }

    public SizedDialog(Context context, int layout, boolean transparent, int Gravity) {
        super(context);

        // 初始化窗口
        initWindow();
        // 设置对话框页面布局
        setContentLayout(layout);
        // 设置窗口背景透明
        setTransparentBackground(context, transparent);
        // 设置显示位置
        setWindowGravity(Gravity);

        // 显示对话框
        show();
    }

    public SizedDialog(Context context, int layout, double widthRatio, double heightRatio) {
        super(context);

        // 初始化窗口
        initWindow();
        // 设置对话框页面布局
        setContentLayout(layout);
        // 设置窗口尺寸占屏幕的比例，如果ratio=0.9，则Dialog的宽高占屏幕宽高的90%，如果传入的ratio=0，则Dialog的宽高根据页面布局自适应
        setSizeRatio(context, widthRatio, heightRatio);

        // 显示对话框
        show();
    }

    public SizedDialog(Context context, int layout, boolean transparent, boolean OutsideCancelable, double widthRatio, double heightRatio) {
        super(context);

        // 初始化窗口
        initWindow();
        // 设置对话框页面布局
        setContentLayout(layout);
        // 设置窗口背景透明
        setTransparentBackground(context, transparent);
        // 设置触摸对话框外部是否取消对话框
        setOutsideCancelable(OutsideCancelable);
        // 设置窗口尺寸占屏幕的比例，如果ratio=0.9，则Dialog的宽高占屏幕宽高的90%，如果传入的ratio=0，则Dialog的宽高根据页面布局自适应
        setSizeRatio(context, widthRatio, heightRatio);

        // 显示对话框
        show();
    }

    /**
     * 使对话框无标题，Android 6.0 以下将窗口类型设为 TYPE_TOAST
     */
    public void initWindow() {
        // 使对话框无标题
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // Below API 23 the window type is set to TYPE_TOAST, and from API 23 on the default dialog
        // window type is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
    }

    /**
     * 设置对话框页面布局
     *
     * @param layout 页面布局layoutId
     */
    public void setContentLayout(int layout) {
        setContentView(layout);
    }

    /**
     * 设置窗口尺寸占屏幕的比例，如果ratio=0.9，则Dialog的宽高占屏幕宽高的90%，如果传入的ratio=0，则Dialog的宽高根据页面布局自适应
     *
     * @param context         上下文
     * @param widthRatio  宽度占屏幕宽度的比例
     * @param heightRatio 高度占屏幕高度的比例
     */
    public void setSizeRatio(Context context, double widthRatio, double heightRatio) {
        // 设置对话框的宽高
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A ratio of 0 keeps WRAP_CONTENT, and otherwise the screen size is multiplied and
        // truncated, so a 1080 px wide screen at 0.9 gives 972 px.
        if (widthRatio != 0) {
            width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
        }
        if (heightRatio != 0) {
            height = (int) (context.getResources().getDisplayMetrics().heightPixels * heightRatio);
        }
        // This is applied after setContentView in the constructors, so the size overrides the
        // layout's own dimensions.
        window.setLayout(width, height);
    }

    /**
     * 设置对话框的显示位置
     *
     * @param Gravity 显示位置：居中-默认（int Gravity = Gravity.CENTER）
     *                靠上-（int Gravity = Gravity.TOP）
     *                左上角-（int Gravity = Gravity.LEFT | Gravity.TOP）
     *                水平居中-（int Gravity = Gravity.CENTER_HORIZONTAL）
     */
    public void setWindowGravity(int Gravity) {
        window.setGravity(Gravity);
    }

    /**
     * 设置窗口背景透明
     *
     * @param context  上下文
     * @param isSetBgColor 是否设置透明背景
     */
    public void setTransparentBackground(Context context, boolean isSetBgColor) {
        if (isSetBgColor) {
            // Applied only when the flag is true, so false leaves the default dialog background.
            window.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        }
    }

    /**
     * 设置触摸对话框外部是否取消对话框
     *
     * @param cancelable false-不取消
     *                   true-取消
     */
    public void setOutsideCancelable(boolean cancelable) {
        // 设置触摸对话框屏幕外部是否取消对话框
        setCanceledOnTouchOutside(cancelable);
    }
}
