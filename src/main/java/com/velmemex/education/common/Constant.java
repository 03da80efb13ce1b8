package com.velmemex.education.common;

import android.os.Environment;

public class Constant {

    /**
     * Backend base URL (ends in "/api/"); the system property edu.api.server points it elsewhere.
     */
    public static String API_SERVER_URL = System.getProperty("edu.api.server", "http://127.0.0.1:8088/api/");

    /**
     * UnionPay transaction-number address; the system property edu.tn.server points it elsewhere.
     */
    public static String TN_SERVER_URL = System.getProperty("edu.tn.server", API_SERVER_URL + "sim/getacptn");

    public static final String CACHE_DIC = Environment.getExternalStorageDirectory().getPath() + "/education/cache";

    public static final String DOWNLOAD_DIC = Environment.getExternalStorageDirectory().getPath() + "/education/download";
}
