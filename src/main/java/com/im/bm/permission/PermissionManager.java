/*
 * Requests Android runtime permissions through AndPermission, one method per feature, from a
 * lazily created singleton. Each request runs the grant action on success. The photo album,
 * camera, camera-with-recording and audio requests share a denial path: if a permission is
 * permanently denied, it shows DialogManager's permission prompt. On confirm that prompt opens the
 * app's permission settings or, if the permission is no longer permanently denied, runs the same
 * request again. Storage and contacts requests take a caller-supplied denial action instead.
 */
package com.im.bm.permission;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.im.bm.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 权限管理
 */

public class PermissionManager {

    private static PermissionManager instance;

    private PermissionManager() {

    }

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls still
     * yield one instance.
     */
    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Builds its own request rather than using requestPerminssons, and replaces a null denied with
     * an empty action so a denial is simply ignored.
     */
    public void requestStoragePerminssons(Activity activity, Action<List<String>> grant, Action<List<String>> denied) {
        //存储空间权限
        AndPermission
                .with(activity)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(grant)
                .onDenied(denied != null ? denied : new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                    }
                }).start();
    }

    /**
     * Asks for the storage group. A denial shows nothing unless some refused permission is
     * permanently denied, in which case the prompt below appears.
     */
    public void requestPhotoAlbumPerminssons(Activity activity, Action<List<String>> grant) {
        //相册权限
        requestPerminssons(activity, grant, new Action<List<String>>() {
            @Override
            public void onAction(List<String> perminssions) {
                if (AndPermission.hasAlwaysDeniedPermission(activity, perminssions)) {
                    DialogManager.showPermissionDialog(activity, activity.getString(R.string.add_photo_perminsson), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Checked again when the user confirms: still permanently denied opens
                            // the settings screen with request code 1; otherwise the whole request
                            // restarts recursively with the same grant action.
                            if (AndPermission.hasAlwaysDeniedPermission(activity, perminssions)) {//被拒绝
                                AndPermission.with(activity)
                                        .runtime()
                                        .setting()
                                        .start(1);
                            } else {
                                requestPhotoAlbumPerminssons(activity, grant);
                            }
                        }
                    });
                }
            }
        }, Permission.Group.STORAGE);
    }

    /**
     * Same denial, settings and retry flow as the album request, for the camera group with the
     * camera prompt text.
     */
    public void requestCameraPerminssons(Activity activity, Action<List<String>> grant) {
        //相机权限
        requestPerminssons(activity, grant, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                    DialogManager.showPermissionDialog(activity, activity.getString(R.string.add_camera_perminsson), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                                AndPermission.with(activity)
                                        .runtime()
                                        .setting()
                                        .start(1);
                            } else {
                                requestCameraPerminssons(activity, grant);
                            }
                        }
                    });
                }
            }
        }, Permission.Group.CAMERA);
    }

    /**
     * Requests both CAMERA and RECORD_AUDIO; the prompt appears if any refused one is permanently
     * denied, and a retry asks for both again.
     */
    public void requestRecordCameraPerminssons(Activity activity, Action<List<String>> grant) {
        //相机、录音权限
        requestPerminssons(activity, grant, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                    DialogManager.showPermissionDialog(activity, activity.getString(R.string.add_record_perminsson), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                                AndPermission.with(activity)
                                        .runtime()
                                        .setting()
                                        .start(1);
                            } else {
                                requestRecordCameraPerminssons(activity, grant);
                            }
                        }
                    });
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Same denial, settings and retry flow for the microphone group.
     */
    public void requestAudioPerminssons(Activity activity, Action<List<String>> grant) {
        //录音权限
        requestPerminssons(activity, grant, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                    DialogManager.showPermissionDialog(activity, activity.getString(R.string.add_audio_perminsson), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                                AndPermission.with(activity)
                                        .runtime()
                                        .setting()
                                        .start(1);
                            } else {
                                requestAudioPerminssons(activity, grant);
                            }
                        }
                    });
                }
            }
        }, Permission.Group.MICROPHONE);
    }

    /**
     * 通讯录权限
     */
    public void requestContactsPerminssons(Activity activity, Action<List<String>> grant, Action<List<String>> denied) {
        // denied is passed straight through, so unlike the storage request no empty action
        // replaces a null one.
        requestPerminssons(activity, grant, denied, Permission.Group.CONTACTS);
    }

    /**
     * Builds and starts one runtime request for the given permission strings or groups, handing
     * grant and denied to AndPermission unchanged.
     */
    public void requestPerminssons(Activity activity, Action<List<String>> grant, Action<List<String>> denied, String... permissions) {
        AndPermission.with(activity).runtime()
                .permission(permissions)
                .onGranted(grant)
                .onDenied(denied)
                .start();
    }

}
