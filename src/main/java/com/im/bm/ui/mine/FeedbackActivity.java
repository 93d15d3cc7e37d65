/*
 * Collects feedback text and images, one per thumbnail slot, and submits them. Picking an image
 * stores it in localMedias under the slot last tapped. On send, upload info is fetched first; each
 * stored image is then uploaded by an HTTP POST when the type is SELF, or through Aliyun OSS
 * otherwise, and each resulting address is added to urls. taskCount tracks outstanding work: each
 * successful upload calls taskFinish(false), and when the count reaches zero the text and urls go
 * to UserModel.feedbackReq. A failure calls taskFinish(true), which cancels the uploads held in
 * taskConcurrentHashMap and shows an error.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.bm.common.proto.FileSystem;
import com.bm.common.proto.User;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.google.gson.Gson;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.ChatModel;
import com.im.bm.model.OssUpload;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.UpLoadRsp;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.view.MsgThumbImageView;
import com.im.bm.utils.FileUtils;
import com.im.bm.utils.ImageSelectorHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RequiresPresenter(FeedbackPresenter.class)
public class FeedbackActivity extends BaseNavigationBarActivity<FeedbackPresenter> {

    @BindView(R.id.feedbackimg1)
    MsgThumbImageView img1;
    @BindView(R.id.feedbackprogress1)
    ProgressBar progressBar1;
    @BindView(R.id.feedbackimg2)
    MsgThumbImageView img2;
    @BindView(R.id.feedbackprogress2)
    ProgressBar progressBar2;
    @BindView(R.id.ed_tv)
    EditText ed_tv;
    @BindView(R.id.textNum)
    TextView textNum;
    @BindView(R.id.btn_ok)
    QMUIRoundButton btn_ok;

    /**
     * Selected image per slot, keyed 0 for img1 and 1 for img2; picking again for a slot replaces
     * its entry.
     */
    private ConcurrentHashMap<Integer, LocalMedia> localMedias = new ConcurrentHashMap<>(0);
    /**
     * Outstanding tasks. It is raised once per upload started, or once for a text-only send, and
     * lowered by each successful finish; the feedback is sent when it reaches 0.
     */
    private AtomicInteger taskCount = new AtomicInteger(0);
    /**
     * Uploaded file addresses passed to feedbackReq. The list is synchronized because the SELF
     * upload adds to it on a background thread.
     */
    private List<String> urls = Collections.synchronizedList(new ArrayList<>(0));

    /**
     * Running uploads keyed by local path, each value a Disposable or an OSSAsyncTask, so that
     * dispose can cancel whichever kind it holds.
     */
    ConcurrentHashMap<String, Object> taskConcurrentHashMap = new ConcurrentHashMap<>();

    public static void staticActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * Slot of the thumbnail last tapped; onActivityResult reads it to know which slot the picked
     * image belongs to.
     */
    public int curPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.mine_about_feedback);
        // Shows the counter for an empty field before any text is typed.
        setInputNum(0);

        ed_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setInputNum(s.length());
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClinckImg(0);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClinckImg(1);
            }
        });
    }

    /**
     * Records the slot before opening the gallery, because the result arrives later in
     * onActivityResult carrying only the request code.
     */
    private void onClinckImg(int pos) {
        curPos = pos;
        List<LocalMedia> localMedia = new ArrayList<>();
        ImageSelectorHelper.getInstance().takeOneGallery(FeedbackActivity.this, localMedia, false);
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_feedback, null);
        return view;
    }


    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Fills the mine_txt_num format string with the current length, for example 12 after twelve
     * characters are typed.
     */
    private void setInputNum(int nLen) {
        String temp = getResources().getString(R.string.mine_txt_num);
        textNum.setText(String.format(temp, nLen));
    }


    private void send() {
        // Cancels uploads left from an earlier attempt and clears their addresses, so that a retry
        // starts from an empty list.
        dispose();
        urls.clear();
        if (TextUtils.isEmpty(ed_tv.getText().toString())) {
            Utils.Toast(getString(R.string.feedback_input_empty));
        } else {
            getExpansion().showProgressDialog(getString(R.string.feedback_input_ing));
            if (localMedias.size() > 0) {
                uploadFile();
            } else {
                // With no images the count goes from 0 to 1, and taskFinish(false) takes it back
                // to 0, which submits the text at once.
                taskCount.incrementAndGet();
                taskFinish(false);
            }
        }
    }

    /**
     * When appear is true, the attempt is aborted: uploads are cancelled, taskCount is reset to 0
     * and an error toast is shown. When it is false, one task is marked done, and the feedback is
     * submitted only if that task was the last one.
     */
    private void taskFinish(boolean appear) {
        if (appear) {
            dispose();
            taskCount.set(0);
            getExpansion().dismissProgressDialog();
            Utils.Toast(getString(R.string.feedback_err));
        } else {
            if (taskCount.decrementAndGet() == 0) {
                // The text is read from the field again here, so the field's content at the moment
                // the last task finishes is what gets sent.
                UserModel.getInstance(UserModel.class).feedbackReq(ed_tv.getText().toString(), urls, new BaseCallback<User.FeedbackRsp>() {
                    @Override
                    public void onSucc(User.FeedbackRsp data) {
                        getExpansion().dismissProgressDialog();
                        Utils.Toast(getString(R.string.feedback_ok));
                        // The screen closes only after the server accepts the feedback; on failure
                        // the form stays filled for another try.
                        finish();
                    }

                    @Override
                    public void onFaild(String errMsg) {
                        getExpansion().dismissProgressDialog();
                        Utils.Toast(getString(R.string.feedback_err));
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery request this screen starts; a cancelled pick leaves the slot
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorHelper.CHOOSE_REQUEST) {
            if (data == null) {
                return;
            }
            List<LocalMedia> essFileList = PictureSelector.obtainMultipleResult(data);
            if (essFileList != null && essFileList.size() > 0) {
                // Only the first returned item is kept for the slot.
                LocalMedia essFile = essFileList.get(0);
                localMedias.put(curPos, essFile);
                // curPos 1 maps to img2; any other value shows the image in img1.
                MsgThumbImageView thumbImageView = img1;
                if (curPos == 1) {
                    thumbImageView = img2;
                }
                thumbImageView.loadAsPath(essFile.getPath(), 400, 400, 0, essFile.getPath());
            }
        }
    }

    /**
     * Starts one upload for the file at localMedia. For SELF it subscribes to uploadSFileTask,
     * where a false result or an error both count as failure; otherwise it uploads through
     * OssUpload into bucketName. In both branches the handle is stored under the path so that
     * dispose can cancel it, and the entry is removed when the upload ends.
     */
    public void realUploadTask(String localMedia, String url, String token, FileSystem.FileSystemType fsType, String bucketName) {
        if (fsType == FileSystem.FileSystemType.SELF) {
            Disposable disposable = uploadSFileTask(localMedia, url, token, fsType, bucketName).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    taskConcurrentHashMap.remove(localMedia);
                    taskFinish(!aBoolean);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    taskConcurrentHashMap.remove(localMedia);
                    taskFinish(true);
                }
            });
            taskConcurrentHashMap.put(localMedia, disposable);
        } else {
            OssUpload upload = new OssUpload();
            try {
                // On success the returned address is added to urls before the task counts as
                // finished, so it is included when the count reaches zero.
                OSSAsyncTask ossAsyncTask = upload.uploadFileByAliyunOSS(bucketName, localMedia, 0, System.currentTimeMillis() + "", new OssUpload.OSSCompleted() {
                    @Override
                    public void onSuccess(String httpAddress, String parsePathFirst, String parsePathSecond) {
                        urls.add(httpAddress);
                        taskConcurrentHashMap.remove(localMedia);
                        taskFinish(false);
                    }

                    @Override
                    public void onFailure() {
                        taskConcurrentHashMap.remove(localMedia);
                        taskFinish(true);
                    }
                }, null);
                taskConcurrentHashMap.put(localMedia, ossAsyncTask);
            } catch (Exception e) {
                taskConcurrentHashMap.remove(localMedia);
                taskFinish(true);
            }
        }
    }

    /**
     * Emits true after a 200 reply whose JSON body parses to an UpLoadRsp, adding that response's
     * URL to urls; any other status closes the response and emits false. Exceptions thrown inside,
     * such as a network failure during execute, reach the subscriber's error consumer. The request
     * runs on a new thread, and results arrive on the Android main thread.
     */
    private Observable<Boolean> uploadSFileTask(String localPath, String url, String token, FileSystem.FileSystemType type, String bucketName) {
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                File photo = new File(localPath);
                MediaType mediaType = MediaType.parse("application/octet-stream");
                RequestBody fileBody = RequestBody.create(mediaType, photo);
                // Sends the file bytes unchanged as the body, with the token, the fixed type
                // feedback and the file extension as headers.
                Request.Builder request = new Request.Builder().url(url).post(fileBody);
                request.addHeader("token", token);
                request.addHeader("type", "feedback");
                request.addHeader("fileType", FileUtils.getExtensionName(localPath));
                OkHttpClient okhttpClient = new OkHttpClient().newBuilder().build();
                Call call = okhttpClient.newCall(request.build());
                Response response = call.execute();
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    UpLoadRsp rsp = gson.fromJson(Objects.requireNonNull(response.body()).string(), UpLoadRsp.class);
                    urls.add(rsp.getData().getUrl());
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    response.close();
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    /**
     * Fetches upload info once, then starts one upload for each slot whose media has a non-empty
     * path, raising taskCount before each start. If the info request fails, the send is aborted.
     */
    private void uploadFile() {
        FileSystem.GetUploadInfoReq.Builder req = FileSystem.GetUploadInfoReq.newBuilder();
        req.setMsg(BmUserCache.getInstance().getToken());
        ChatModel.getInstance(ChatModel.class).getUploadInfo(req, new BaseCallback<FileSystem.GetUploadInfoRsp>() {
            @Override
            public void onSucc(FileSystem.GetUploadInfoRsp data) {
                for (Iterator<Map.Entry<Integer, LocalMedia>> it = localMedias.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, LocalMedia> item = it.next();
                    LocalMedia essFile = item.getValue();
                    if (essFile != null && !TextUtils.isEmpty(essFile.getPath())) {
                        taskCount.incrementAndGet();
                        // The setting value from the upload info is passed as bucketName, which
                        // only the OSS branch uses.
                        realUploadTask(essFile.getPath(), data.getUploadUrl(), data.getAccessToken(), data.getType(), data.getSetting());
                    }
                }
            }

            @Override
            public void onFaild(String errMsg) {
                taskFinish(true);
            }
        });
    }


    /**
     * Stops each stored upload that is still live: a Disposable not yet disposed, or an
     * OSSAsyncTask not yet cancelled. The map entries themselves stay in place; only their tasks
     * are stopped.
     */
    private void dispose() {
        for (Iterator<Map.Entry<String, Object>> it = taskConcurrentHashMap.entrySet().iterator(); it.hasNext(); ) {
            ConcurrentHashMap<String, Object> dueMap = new ConcurrentHashMap<>();
            Map.Entry<String, Object> dueItem = it.next();
            if (dueItem.getValue() != null) {
                if (dueItem.getValue() instanceof Disposable) {
                    Disposable disposable = (Disposable) dueItem.getValue();
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                } else if (dueItem.getValue() instanceof OSSAsyncTask) {
                    OSSAsyncTask task = (OSSAsyncTask) dueItem.getValue();
                    if ((task != null) && (!task.isCanceled())) {
                        task.cancel();
                    }
                }
            }
        }
    }
}
