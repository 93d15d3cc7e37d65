/*
 * Sets up the application. Crash reporting starts in every process; the framework, database,
 * logging, X5 web core, language handling and a user-settings observer are set up only in the main
 * process. After that, every process initializes the IM client, and the main process also routes
 * push message types to one MainService and refreshes the gateway using the cached token. The
 * class also binds DownloadService to pass download progress to downListener. It keeps the app
 * locale in step with system language changes and reports background state through
 * BMLifecycleActivityCallback.
 */
package com.im.bm.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.bm.common.proto.User;
import com.common.util.Utils;
import com.common.util.log.LogUtil;
import com.framework.mvp.Mvp;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.BuildConfig;
import com.im.bm.R;
import com.im.bm.app.config.AppConfig;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.DbManager;
import com.im.bm.handle.MainService;
import com.im.bm.model.AttachmentManager;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.Observer;
import com.im.bm.network.BaseCallback;
import com.im.bm.network.MarsHelper;
import com.im.bm.service.DownloadService;
import com.im.bm.service.VersionUpdate;
import com.im.bm.service.VersionUpdateImpl;
import com.im.bm.utils.MessageUtils;
import com.im.bm.utils.multiLanguage.LanguageLocalListener;
import com.im.bm.utils.multiLanguage.LocalManageUtil;
import com.im.bm.utils.multiLanguage.MultiLanguage;
import com.im.imlib.IMClient;
import com.im.imlib.wrapper.remote.MarsServiceProxy;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.Locale;

public class App extends Application implements VersionUpdateImpl {

    /**
     * Set only in the main process, so they stay null in other processes and before onCreate runs.
     */
    public static Context mContext;
    public static App mApp;

    /**
     * Passed to GateWayConfig when initMars runs, so they must be set before onCreate reaches
     * initMars.
     */
    public static String LONG_LINK_HOST = BuildConfig.API_ENV;
    public static int[] LONG_LINK_PORTS = new int[]{6666};
    public static int SHORT_LINK_PORT = 8081;
    /** The pause before a failed gateway refresh is tried again. */
    private static final long GATEWAY_RETRY_DELAY_MS = 5000;

    static {
        // Runs when the class loads, before onCreate, so every SmartRefreshLayout built later gets
        // this header and footer unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
            return new MaterialHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20));
        // The default list config is a clone of a fresh ListConfig with only the empty-container
        // layout replaced.
        ListConfig.setDefaultListConfig(new ListConfig().clone().setContainerEmptyRes(R.layout.base_view_empty));
    }

    /**
     * Created only in the main process; isBack treats null as not in the background.
     */
    BMLifecycleActivityCallback bmLifecycleActivityCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the process check, so crashes are reported from every process.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        if (isMainProcess()) {
            mContext = getApplicationContext();
            mApp = this;
            Utils.initialize(this);
            Mvp.init(this);
            // Each constructor reference acts as the provider's single factory method, so every
            // activity gets a new BM delegate in place of the framework default.
            Mvp.setViewExpansionDelegateProvider(BMViewExpansionDelegate::new);
            Mvp.setActivityLifeCycleDelegateProvider(BMActivityLifeCycleDelegate::new);

            bmLifecycleActivityCallback = new BMLifecycleActivityCallback();
            registerActivityLifecycleCallbacks(bmLifecycleActivityCallback);
            //初始化数据库管理
            DbManager.init(this);
            LogUtil.init(AppConfig.LOG_PATH, 1);
            //加载腾讯x5内核
            initTbs();

            MultiLanguage.init(new LanguageLocalListener() {
                @Override
                public Locale getSetLanguageLocale(Context context) {
                    return LocalManageUtil.getSetLanguageLocale(context);
                }
            });
            MultiLanguage.setApplicationLanguage(this);
            BMUIHelper.getInstance().getUserSettingsObservable().registerUserSettingsOberver(new 
                    Observer<BMUserSettings>() {
                @Override
                public void onEvent(BMUserSettings event) {
                    // Runs on each settings event: if media may no longer download automatically,
                    // pending auto-download tasks are cancelled. Nothing here restarts them when
                    // the setting is turned back on.
                    if (!MessageUtils.isCanAutoDownloadMedia(mContext)) {
                        AttachmentManager.getInstance(AttachmentManager.class).cancelAutoDownloadTask();
                    }
                }
            }, true);
        }
        // Called outside the main-process branch, so every process runs initMars.
        initMars();
    }

    public void initMars() {
        // The IM client is set up in every process with the static host and ports; the rest of
        // this method runs only in the main process.
        IMClient.getInstance().init(this, new GateWayConfig(LONG_LINK_HOST, LONG_LINK_PORTS, SHORT_LINK_PORT));
        if (isMainProcess()) {
            MarsServiceProxy.init(this, getMainLooper(), null);
            MainService mainService = new MainService();
            // 注册由 MainService 处理的推送消息类型
            MarsServiceProxy.setOnPushMessageListener(1000, mainService);
            // All listed types share one MainService instance; a type not registered here is not
            // routed to it.
            MarsServiceProxy.setOnPushMessageListener(6, mainService);
            MarsServiceProxy.setOnPushMessageListener(2001, mainService);
            MarsServiceProxy.setOnPushMessageListener(2100, mainService);
            MarsServiceProxy.setOnPushMessageListener(2002, mainService);
            MarsServiceProxy.setOnPushMessageListener(1001, mainService);
            MarsServiceProxy.setOnPushMessageListener(10102, mainService);
            MarsServiceProxy.setOnPushMessageListener(10201, mainService);
            MarsServiceProxy.setOnPushMessageListener(2003, mainService);
            MarsServiceProxy.setOnPushMessageListener(10202, mainService);
            MarsServiceProxy.setOnPushMessageListener(6000, mainService);
            MarsServiceProxy.setOnPushMessageListener(9300, mainService);
            MarsServiceProxy.setOnPushMessageListener(10003, mainService);
            // Called after the listeners are registered, so they are already in place when a
            // successful refresh leads to registerPush.
            getGateWay();
        }
    }

    private void getGateWay() {
        // Nothing happens until a token is cached. A failed refresh calls this method again after a
        // pause, and push registration happens only after a successful one.
        if (!TextUtils.isEmpty(BmUserCache.getInstance().getToken())) {
            // The token is read again on each retry, so clearing it ends the loop. For example, a
            // failure at 0 ms retries at 5000 ms, and that retry does nothing if the token is
            // empty by then.
            MarsHelper.getInstance().refreshGateWay(BmUserCache.getInstance().getToken(), BmUserCache.getInstance().getDeviceId(), new BaseCallback<User.GetGatewayInfoRsp>() {
                @Override
                public void onSucc(User.GetGatewayInfoRsp data) {
                    MarsHelper.getInstance().registerPush(BmUserCache.getInstance().getToken(), BmUserCache.getInstance().getDeviceId());
                }

                @Override
                public void onFaild(String msg) {
                    // Posts to the main looper with no limit on attempts; the retry stops only
                    // after a success or once the token is empty.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> getGateWay(), GATEWAY_RETRY_DELAY_MS);
                }
            });
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * True when the current process name equals the package name, which Android uses as the
     * default main process name; an empty lookup result gives false.
     */
    public boolean isMainProcess() {
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    /**
     * Returns the name of the running process whose pid matches this one, or an empty string if
     * none matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    private void initTbs() {
        //x5内核初始化接口
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // The pre-init and TBS listener callbacks are empty, so the outcome of X5 setup is not
        // acted on here.
        QbSdk.initX5Environment(getApplicationContext(), cb);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
            }

            @Override
            public void onInstallFinish(int i) {
            }

            @Override
            public void onDownloadProgress(int i) {
            }
        });
    }

    /**
     * Receives forwarded download events; it may be null, and every forward checks for that.
     */
    public DownloadService.OnProgressListener downListener;

    /**
     * True from a successful bind until the first unbind; it keeps cancel, complete and fail from
     * unbinding twice.
     */
    private boolean isBindService;
    /**
     * Set only when a download completes while the service is still bound.
     */
    public static Uri downIdUri;

    /**
     * After a cancel, a later completion is still forwarded to downListener, but it neither stores
     * downIdUri nor shows a toast.
     */
    public void cancelDownload() {
        if (conn != null && isBindService) {
            isBindService = false;
            unbindService(conn);
        }
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            DownloadService downloadService = binder.getService();
            //接口回调,下载进度
            downloadService.setOnProgressListener(new DownloadService.OnProgressListener() {

                @Override
                public void onProgress(float fraction) {
                    if (downListener != null)
                        downListener.onProgress(fraction);
                }

                @Override
                public void onComplete(Uri downId) {
                    if (downListener != null)
                        downListener.onComplete(downId);
                    // Only the first of cancel, complete or fail passes this check, unbinds the
                    // service and shows a toast.
                    if (isBindService) {
                        downIdUri = downId;
                        unbindService(conn);
                        isBindService = false;
                        Utils.Toast(getString(R.string.app_download_ok));
                    }
                }

                @Override
                public void onFail() {
                    if (downListener != null)
                        downListener.onFail();
                    if (isBindService) {
                        unbindService(conn);
                        isBindService = false;
                        Utils.Toast(getString(R.string.app_download_err));
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void bindService(String url) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("download_url", url);
        // Keeps the bind result, so a failed bind leaves isDownloadIng false.
        isBindService = bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reports whether the service is bound, not whether bytes are moving.
     */
    public boolean isDownloadIng() {
        return isBindService;
    }

    public void checkVersion(String version_url) {
        // Passes this App, as the VersionUpdateImpl, so the update flow can call back into
        // bindService.
        VersionUpdate.checkVersion(this, version_url);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Records the system language from the unwrapped base context before
        // MultiLanguage.setLocal wraps it with the app locale.
        LocalManageUtil.saveSystemCurrentLanguage(base);
        super.attachBaseContext(MultiLanguage.setLocal(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Saves the new system language first, then applies the app language again for the changed
        // configuration.
        LocalManageUtil.saveSystemCurrentLanguage(getApplicationContext(), newConfig);
        MultiLanguage.onConfigurationChanged(getApplicationContext());
    }

    /**
     * Returns false in non-main processes, where no lifecycle callback is registered.
     */
    public boolean isBack() {
        if (bmLifecycleActivityCallback != null) {
            return bmLifecycleActivityCallback.isBack();
        }
        return false;
    }
}
