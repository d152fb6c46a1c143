package app.res.attr.styleable;

import com.dornezo.yunyutong.doctor.R;

/**
 * Attribute table of CornerImageView, in the index order it reads.
 */
public class Styleable {

    public static final int[] CornerImageView = R.styleable.CornerImageView;
}
