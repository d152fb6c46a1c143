package app.imagepicker;

import android.app.Activity;
import android.content.Intent;

import app.imagepicker.config.PickerConfig;

import com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePickerActivity;

/**
 * PhotoPicker图片选择器
 */
public class PhotoPicker {

    /**
     * volatile is needed for the double-checked locking below, so other threads never see a partly
     * built instance.
     */
    public volatile static PhotoPicker instance;

    public static PhotoPicker getInstance() {
        if (instance == null) {
            synchronized (PhotoPicker.class) {
                if (instance == null) {
                    instance = new PhotoPicker();
                }
            }
        }
        return instance;
    }

    /**
     * 设置选择器标题
     * @param title 标题
     * @return this
     */
    public PhotoPicker setTitle(String title) {
        PickerConfig.getInstance().title = title;
        return instance;
    }

    /**
     * 设置展示拍照按钮(同时关闭录制模式)
     * @param showCamera 是否展示
     * @return this
     */
    public PhotoPicker setShowCamera(boolean showCamera) {
        // Every setter writes into the shared PickerConfig singleton, so a setting stays in force
        // for later launches until it is overwritten.
        PickerConfig config = PickerConfig.getInstance();
        config.showCamera = showCamera;
        // Setting the camera option always turns record mode off, so the camera cell shows the
        // photo label.
        config.recordMode = false;
        // Returns the static instance rather than this. Both are the same object when obtained
        // through getInstance.
        return instance;
    }

    /**
     * 设置加载图片的加载器
     * @param imageLoader 图片处理类
     * @return this
     */
    public PhotoPicker setImageLoader(ImagePickerLoader imageLoader) {
        PickerConfig.getInstance().imageLoader = imageLoader;
        return instance;
    }

    /**
     * 设置选择图片的最大数
     * @param maxCount count
     * @return this
     */
    public PhotoPicker setMaxCount(int maxCount) {
        PickerConfig.getInstance().maxCount = maxCount;
        return instance;
    }



    /**
     * 设置本地图片路径
     * @param filePath 图片文件路径
     * @return this
     */
    public PhotoPicker setFilePath(String filePath) {
        PickerConfig.getInstance().filePath = filePath;
        return instance;
    }

    /**
     * 设置是否单选
     * @param singleChoice -true单选 false多选
     * @return this
     */
    public PhotoPicker setSingleChoice(boolean singleChoice) {
        PickerConfig.getInstance().singleChoice = singleChoice;
        return instance;
    }

    /**
     * 设置是否裁剪
     * @param cropEnable -true裁剪 false不要裁剪
     * @return this
     */
    public PhotoPicker setCrop(boolean cropEnable) {
        PickerConfig.getInstance().cropEnable = cropEnable;
        return instance;
    }


    /**
     * 设置展示图片预览
     * @param showPreview -true展示 false关闭
     * @return this
     */
    public PhotoPicker setShowPreview(boolean showPreview) {
        PickerConfig.getInstance().showPreview = showPreview;
        return instance;
    }

    /**
     * 启动图片选择器
     * @param requestCode 请求标识符
     */
    public void start(Activity activity, int requestCode) {
        // No extras are passed. The picker activity reads its settings from PickerConfig.
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
