/*
 * Holds one Activity through a weak reference on a shared instance; getActivity returns null when
 * none is set or it was already garbage-collected.
 */
package app.session;

import android.app.Activity;

import java.lang.ref.WeakReference;

//Activity引用持有者
public class ActivityHolder {
    public WeakReference<Activity> activity;

    public static ActivityHolder instance = new ActivityHolder();

    public Activity getActivity() {
        Activity activity = null;
        if (this.activity != null) {
            activity = this.activity.get();
        }
        return activity;
    }
}
