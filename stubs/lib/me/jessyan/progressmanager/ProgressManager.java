// Stand-in for JessYan's me.jessyan.progressmanager.ProgressManager. No caller listens to upload or
// download progress, so with() adds nothing to the client.
package me.jessyan.progressmanager;

import okhttp3.OkHttpClient;

public final class ProgressManager {

    private static final ProgressManager INSTANCE = new ProgressManager();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    /** Readies builder for progress listening and returns it. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
