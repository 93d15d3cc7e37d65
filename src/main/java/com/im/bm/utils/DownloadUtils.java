/*
 * Checks a remote endpoint for a newer app version and, when one is offered, shows the update
 * dialog. chechUpDate can show a progress dialog, then runs an OkHttp request on a new thread,
 * parses the JSON, and handles the result on the main thread. Each outcome sets the static
 * hasNewUpData flag. The caller's nextStart is invoked whenever the startup flow may continue. The
 * instance is a lazily created singleton whose client can cancel calls by tag.
 */
package com.im.bm.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BaseActivity;
import com.im.bm.R;
import com.im.bm.app.config.AppConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.permission.DialogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {

    /**
     * The app id and version are appended to this in reqCheckUpData.
     */
    private static final String  URL = "https://update-server.example:36443/appupdate/update/newVersion?platform=ANDROID&appId=";

    private static DownloadUtils instance;
    private OkHttpClient okHttpClient;
    private Handler mHandler;
    /**
     * Every check request carries this tag, which is the value cancelTag needs to cancel it.
     */
    private String tag="upDateAppTag";

    /**
     * True when a valid update is offered or an ignored version is found; false when there is no
     * update or the request fails.
     */
    public static boolean hasNewUpData = false;

    private DownloadUtils() {
        mHandler = new Handler(Looper.getMainLooper());
        //创建OKhttpClientBuilder
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //创建OKHttpClient并设置超时时间
        okHttpClient = ProgressManager.getInstance().with(builder)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build();
    }


    /**
     * The instance is created without locking, so it should be first called from one thread, such
     * as the main thread.
     */
    public static DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    public Disposable chechUpDate(Activity activity,boolean isShowDialog,ChechUpDateInterface upDateInterface){
        String versionName = Utils.getAppVersionName();
        String appID = AppConfig.APPID;

        if(activity instanceof BaseActivity && isShowDialog){
            ((BaseActivity)activity).getExpansion().showProgressDialog("正在检查更新....");
        }

        // The caller can dispose the returned Disposable to drop a result that arrives later.
        Disposable disposable = reqCheckUpData(appID,versionName).subscribe(new Consumer<CheckBaseResponse>() {
            @Override
            public void accept(CheckBaseResponse checkBaseResponse) throws Exception {
                if(activity instanceof BaseActivity && isShowDialog){
                    ((BaseActivity)activity).getExpansion().dismissProgressDialog();
                }

                //静默检查升级时，对版本进行过滤
                boolean isNeedIgnore = false;
                // The ignore list applies only to silent checks (isShowDialog false). A forced
                // update is never ignored, even when its version matches the one saved in
                // BmUserCache.
                if(!isShowDialog && checkBaseResponse.isOk() && !checkBaseResponse.data.forceUpdate && !TextUtils.isEmpty(checkBaseResponse.data.versionNumber)) {
                    //不是强制升级，匹配到此版本为忽略版本
                    if (checkBaseResponse.data.versionNumber.equals(BmUserCache.getInstance().getIgnoreVersion())) {
                        isNeedIgnore = true;
                    }
                }

                // isOk requires code 200, non-null data and a non-empty downloadUrl. Otherwise the
                // response counts as "no update".
                if (checkBaseResponse.isOk() && !isNeedIgnore) {
                    hasNewUpData = true;
                    DialogManager.showUpDateDialog(activity,isShowDialog, checkBaseResponse.data, new DialogManager.OnDialogListener() {
                        @Override
                        public void onClose(boolean isCancel) {
                            // nextStart runs only after a non-forced update dialog is closed, so a
                            // forced update holds the flow at the dialog.
                            if (!checkBaseResponse.data.forceUpdate && upDateInterface != null) {
                                upDateInterface.nextStart();
                            }
                        }
                    });
                }else {
                    if (isShowDialog) {
                        // Only a check the user started shows the "already latest" toast.
                        Utils.Toast(activity.getString(R.string.app_version_new));
                    }

                    // For example, a silent check that finds the ignored version shows no dialog
                    // or toast, sets the flag to true and calls nextStart.
                    if (isNeedIgnore) {
                        hasNewUpData = true;
                    } else {
                        hasNewUpData = false;
                    }

                    if(upDateInterface != null){
                        upDateInterface.nextStart();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error, from network or parsing, counts as no update and still lets the flow
                // continue.
                hasNewUpData = false;
                if(activity instanceof BaseActivity && isShowDialog){
                    ((BaseActivity)activity).getExpansion().dismissProgressDialog();
                }
                if(upDateInterface != null){
                    upDateInterface.nextStart();
                }
            }
        });
        return disposable;
    }

    private Observable<CheckBaseResponse> reqCheckUpData(String appId, String versionName){
        Observable<CheckBaseResponse> observable = Observable.create(new ObservableOnSubscribe<CheckBaseResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CheckBaseResponse> emitter) {
                String url = URL + appId +
                        "&version=" + versionName;
                Request request = new Request.Builder()
                        .url(url)
                        .tag(tag)
                        .build();
                Response response = null;
                try {
                    response = okHttpClient.newCall(request).execute();
                    // The whole body is read as a string and parsed with AppUtil.fromJson. A
                    // single value is emitted, then completion.
                    String json = response.body().string();
                    CheckBaseResponse data = AppUtil.fromJson(json,CheckBaseResponse.class);
                    emitter.onNext(data);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    public void cancelTag(String tag) {
        // An empty tag does nothing. Otherwise both queued and running calls whose request tag
        // equals it are cancelled.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (okHttpClient == null){
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }



    public void cancelAll() {
        if (okHttpClient == null){
            return;
        }
        // Every queued and running call on this client is cancelled, whatever its tag.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * The caller's callback to continue once the update check no longer blocks.
     */
    public interface ChechUpDateInterface{
        void nextStart();
    }

    /**
     * Filled from the response JSON by AppUtil.fromJson.
     */
    public class CheckBaseResponse {
        public int code;
        public String message;
        public CheckResponseData data;

        public boolean isOk() {
            return code == 200 && data != null && !TextUtils.isEmpty(data.downloadUrl);
        }
    }


    public class CheckResponseData{
        public String env;
        public boolean forceUpdate;
        public String packageSize;
        public String releaseDate;
        public String updateContent;
        public String versionNumber;
        public boolean newVersion;
        public String downloadUrl;
    }



}
