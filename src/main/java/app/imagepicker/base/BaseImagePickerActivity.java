/*
 * Base for the picker screens. onCreate sets the window flags, sets the content view from
 * getLayoutId, then calls the init hooks in a fixed order for subclasses to fill in.
 */
package app.imagepicker.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.base.BaseActivity;

public abstract class BaseImagePickerActivity extends BaseActivity {

    public View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 on, the window draws the system bar backgrounds itself instead of using a
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // The view is inflated only if contentView is still null.
        if (contentView == null) contentView = View.inflate(this, getLayoutId(), null);
        setContentView(contentView);
        // The order is toolbar, listeners, views, data, so initData runs once the views exist.
        initToolbar();
        initListener();
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public void initToolbar() {}

    public abstract void initListener();

    public abstract void initView();

    public abstract void initData();

}
