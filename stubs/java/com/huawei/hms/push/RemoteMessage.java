// Stand-in for Huawei HMS push's RemoteMessage (com.huawei.hms.push), which no registry serves.
package com.huawei.hms.push;

import android.os.Bundle;

/** A pass-through message; its payload is the "data" string of the bundle it is made from. */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getData() {
        return bundle.getString("data");
    }
}
