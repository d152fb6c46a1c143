// Stand-in for Baidu push's PushConstants (com.baidu.android.pushservice), which no registry serves.
package com.baidu.android.pushservice;

public class PushConstants {
    /** startWork's login type: the app signs in with the API key of its manifest. */
    public static final int LOGIN_TYPE_API_KEY = 0;
}
