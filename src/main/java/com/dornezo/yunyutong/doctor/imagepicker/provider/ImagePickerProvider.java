/*
 * Supplies a FileProvider whose authority is the package name plus ".provider", so package a.b
 * gives a.b.provider.
 */
package com.dornezo.yunyutong.doctor.imagepicker.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * 图片选择器FileProvider
 */
public class ImagePickerProvider extends FileProvider {
    public static String getProviderAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }
}
