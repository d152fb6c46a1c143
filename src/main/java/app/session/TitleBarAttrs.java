package app.session;

import com.dornezo.yunyutong.doctor.R;

/**
 * Attribute tables of the app's title bar and radio button, in the index order they read.
 */
public class TitleBarAttrs {

    public static final int[] TitleBar = R.styleable.TitleBar;

    public static final int[] ExtRadioButton = R.styleable.ExtRadioButton;
}
