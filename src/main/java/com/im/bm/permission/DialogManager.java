/*
 * Builds and shows the app's modal dialogs: plain confirm prompts, a version update prompt with
 * download progress, a contact or group card share prompt, a forward prompt, a bottom list sheet
 * and a call type action sheet. Most prompts go through MyDialog, which wraps a MaterialDialog
 * built from one custom layout and exposes its title, body, two buttons and progress bar. The
 * update prompt ties the dialog to the download flow through App.mApp.downListener, a single
 * shared listener slot that its callbacks and buttons set and clear. Button clicks are forwarded
 * to caller listeners or callbacks. The card prompt returns its result to the calling activity and
 * then finishes that activity.
 */
package com.im.bm.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.component.dialog.BaseDialog;
import com.common.component.dialog.CommonDialog;
import com.common.component.dialog.ViewHolder;
import com.common.component.sheet.ActionSheetDialog;
import com.common.component.view.ClearEditText;
import com.im.bm.R;
import com.im.bm.app.App;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.service.DownloadService;
import com.im.bm.ui.chat.attachment.CardAttachment;
import com.im.bm.ui.forward.fragment.CommonListEntity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.ui.view.MsgForwardBanner;
import com.im.bm.ui.view.NumberProgressBar;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.DownloadUtils;

import java.util.List;

/**
 * 弹窗管理
 */

public class DialogManager {

    /**
     * Shows a two-button prompt; an empty or null title hides the title row and uses the larger
     * body text size. Both buttons dismiss the dialog before calling their listener, because
     * MyDialog keeps isOutDismiss false here, and either listener may be null.
     */
    public static void showDialog(Activity context, String title, String contetnt, View.OnClickListener
            okClickListener, View.OnClickListener cancelClickListener) {
        boolean isHasTitle = true;
        if (TextUtils.isEmpty(title)) {
            isHasTitle = false;
        }
        MyDialog myDialog = new MyDialog(context, isHasTitle);
        myDialog.setTitleText(title).setInfoText(contetnt).setCompleteText(context.getResources().getString(R.string.dialog_ok))

                .setCancelText(context.getResources().getString(R.string.dialog_cancel))
                .setOkClickListener(okClickListener)
                .setCancelClickListener(cancelClickListener)
                .show();
    }

    /**
     * 版本更新
     */
    public static MaterialDialog showUpDateDialog(Activity context, boolean isShowDialog, DownloadUtils.CheckResponseData data, OnDialogListener clickListener) {
        MyDialog myDialog = new MyDialog(context, true);

        // setOutDismiss(true) stops both buttons from closing the dialog on their own, so it stays
        // open while the download runs and each branch of the click handlers below decides whether
        // to dismiss.
        myDialog.setTitleText(context.getResources().getString(R.string.dialog_updata_title))
                .setInfoText(data.updateContent)
                .setCompleteText(context.getResources().getString(R.string.dialog_updata_ok))
                .setOutDismiss(true);
        // Only the cancel label depends on forceUpdate here; for a forced update that button later
        // finishes the activity and exits the app instead of skipping the version.
        if (data.forceUpdate) {
            myDialog.setCancelText(context.getResources().getString(R.string.dialog_updata_cancel_force));
        } else {
            myDialog.setCancelText(context.getResources().getString(R.string.dialog_updata_cancel_noforce));
        }
        myDialog.show();
        final boolean isForceUpdate = data.forceUpdate;
        // The app holds one download progress listener in App.mApp.downListener; assigning this
        // one replaces any earlier listener, and the complete, fail, cancel and hide paths below
        // set it back to null.
        App.mApp.downListener = new DownloadService.OnProgressListener() {

            @Override
            public void onProgress(float fraction) {
                // fraction is scaled to a whole percent and truncated, e.g. 0.456 gives 45;
                // setProgress also makes the bar visible.
                myDialog.setProgress((int) (fraction * 100));
            }

            @Override
            public void onComplete(Uri uri) {
                // Forces the bar to a full 100 whatever the last fraction was, then clears the
                // listener before deciding how to leave the dialog.
                myDialog.setProgress(100);
                App.mApp.downListener = null;
                if (myDialog != null) {
                    // When isShowDialog is true the dialog closes on completion; otherwise it
                    // stays up and, for an optional update, its buttons are relabelled from the
                    // hide/cancel pair to the finished-download labels.
                    if (isShowDialog) {
                        myDialog.dismiss();
                    } else {
                        if (!data.forceUpdate) {
                            myDialog.tvComplete.setText(App.mApp.getResources().getString(R.string.dialog_updata_noforce));
                            myDialog.tvCancel.setText(App.mApp.getResources().getString(R.string.dialog_updata_cancel_noforce));
                        }
                    }
                }
                // Installation starts on completion in both branches, whether or not the dialog
                // was closed.
                AppUtil.installApkO(context, uri, true);
            }

            @Override
            public void onFail() {
                App.mApp.downListener = null;
                // A failed download closes the dialog; for a forced update the activity is
                // finished and the app exits before the caller is told through onClose(true).
                myDialog.dismiss();
                if (data.forceUpdate) {
                    context.finish();
                    AppUtil.exitApp(context);
                }
                if (clickListener != null) {
                    clickListener.onClose(true);
                }
            }
        };
        // A forced update exits the app here. An optional update records the version as ignored
        // when no download was started (progress bar still hidden); otherwise it dismisses and
        // cancels the running download.
        myDialog.setCancelClickListener(v -> {
            if (data.forceUpdate) {
                App.mApp.downListener = null;
                myDialog.dismiss();
                context.finish();
                AppUtil.exitApp(context);

            } else {
                //非强制升级
                if (myDialog.numberProgressBar.getVisibility() == View.GONE) {
                    BmUserCache.getInstance().refreshIgnoreVersion(data.versionNumber);
                    myDialog.dismiss();
                    App.mApp.downListener = null;
                } else {
                    // During a download the listener is still set, so the version is marked
                    // ignored only once the listener has been cleared, e.g. after a completed
                    // download with isShowDialog false left the dialog open.
                    if (App.mApp.downListener == null) {
                        BmUserCache.getInstance().refreshIgnoreVersion(data.versionNumber);
                        App.mApp.downListener = null;
                    }
                    myDialog.dismiss();
                    // cancelDownload runs after the dismissal whenever the bar is visible,
                    // including after a download that already completed.
                    App.mApp.cancelDownload();
                }
            }
            // Every cancel path reports onClose(true) to the caller, the forced-exit one included.
            if (clickListener != null) {
                clickListener.onClose(true);
            }
        });
        // The first tap (progress bar still hidden) shows the bar and starts the download through
        // App.mApp.checkVersion with the offered URL. A later tap only acts for an optional
        // update.
        myDialog.setOkClickListener(v -> {
            if (myDialog.numberProgressBar.getVisibility() == View.GONE) {
                // For a forced update the start button is disabled and greyed, leaving only
                // cancel; for an optional one it becomes a hide button and the other becomes a
                // plain cancel.
                if (data.forceUpdate) {
                    myDialog.tvComplete.setClickable(false);
                    myDialog.tvComplete.setTextColor(v.getResources().getColor(R.color.gray));
                } else {
                    myDialog.tvComplete.setText(v.getResources().getString(R.string.dialog_hide));
                    myDialog.tvCancel.setText(v.getResources().getString(R.string.dialog_cancel));
                }
                myDialog.numberProgressBar.setVisibility(View.VISIBLE);
                App.mApp.checkVersion(data.downloadUrl);
            } else {
                // Hiding an optional update drops the progress listener and closes the dialog
                // without calling cancelDownload, and reports onClose(false) so the caller can
                // tell it apart from the cancel paths.
                if (!data.forceUpdate) {
                    App.mApp.downListener = null;
                    myDialog.dismiss();
                    if (clickListener != null) {
                        clickListener.onClose(false);
                    }
                }
            }
        });
        return myDialog.dialog;
    }

    /**
     * Asks the user to confirm sending a contact or group card into the chat described by
     * chatInfo. contactInfo wins when both are given; with neither, the card stays empty and the
     * description and avatar are left unset.
     */
    public static void showDialog(Activity context, ChatInfo chatInfo, final ContactEntity contactInfo, final GroupInfo groupInfo) {

        // cancelable(false) means back and outside taps do not close it; only the two buttons do.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_tips, false)
                .cancelable(false)
                .build();
        View view = dialog.getCustomView();
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        HeadImageView iv_header = (HeadImageView) view.findViewById(R.id.iv_header);
        ClearEditText ed_msg = (ClearEditText) view.findViewById(R.id.ed_msg);
        final CardAttachment cardAttachment = new CardAttachment();
        tv_name.setText(chatInfo.getName());
        if (contactInfo != null) {
            cardAttachment.setAvatar(contactInfo.getAvatar());
            // 1: user card
            cardAttachment.setCardType(1);
            cardAttachment.setIdentifier(contactInfo.getIdentifier());
            cardAttachment.setFirstName(contactInfo.getFirstName());
            cardAttachment.setLastName(contactInfo.getLastName());
            cardAttachment.setBmid(contactInfo.getBmId());
            // The header shows the chat target's avatar, while the card itself carries the
            // contact's own avatar and names.
            iv_header.loadAvatar(chatInfo.getAvatar(), chatInfo.getName(), chatInfo.getReceiver());
            tv_desc.setText("[个人名片] " + AppUtil.getNickName(contactInfo.getRemark(), contactInfo.getFirstName(), contactInfo.getLastName()));
        } else if (groupInfo != null) {
            cardAttachment.setAvatar(groupInfo.getAvatar());
            // 2: group card
            cardAttachment.setCardType(2);
            cardAttachment.setIdentifier(groupInfo.getConversionId());
            cardAttachment.setFirstName(groupInfo.getName());
            // The member count comes from getGroupUserList, e.g. a group named Team with 5 users
            // shows [群名片] Team（5人).
            tv_desc.setText("[群名片] " + groupInfo.getName() + "（" + groupInfo.getGroupUserList().size() + "人)");
            iv_header.loadTeamBuddyAvatar(chatInfo.getAvatar(), chatInfo.getConversionId(), chatInfo.getGroupUserList());
        }

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_complete = (TextView) view.findViewById(R.id.tv_complete);

        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        // Confirm puts the typed note in content and the card JSON in card_content under result
        // code 110, then finishes the calling activity. The result reaches a caller only if that
        // caller started the activity for a result.
        tv_complete.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("content", ed_msg.getText().toString());
            intent.putExtra("card_content", cardAttachment.toJson());
            context.setResult(110, intent);
            context.finish();
        });
        dialog.show();
    }


    /**
     * Shows an untitled prompt whose confirm button, labelled with the settings string, calls
     * callback with this dialog and DialogAction.NEGATIVE; cancel only closes the dialog.
     */
    public static void showPermissionDialog(final Activity activity, String contetnt, MaterialDialog.SingleButtonCallback callback) {
        MyDialog myDialog = new MyDialog(activity, false);
        View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(myDialog.dialog, DialogAction.NEGATIVE);
                }
            }
        };

        myDialog.setInfoText(contetnt).setCompleteText(activity.getResources().getString(R.string.dialog_setting))
                .setCancelText(activity.getResources().getString(R.string.dialog_cancel))
                .setCancelClickListener(null).setOkClickListener(okClickListener).show();
    }

    /**
     * Same confirm/cancel prompt as the first showDialog, but confirm reports through a
     * MaterialDialog callback that receives DialogAction.NEGATIVE; cancel only dismisses.
     */
    public static void showcOkCancelDiolag(final Activity activity, String title, String contetnt, MaterialDialog.SingleButtonCallback callback) {
        boolean isHasTitle = true;
        if (TextUtils.isEmpty(title)) {
            isHasTitle = false;
        }
        MyDialog myDialog = new MyDialog(activity, isHasTitle);
        View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(myDialog.dialog, DialogAction.NEGATIVE);
                }
            }
        };
        myDialog.setTitleText(title).setInfoText(contetnt).setCompleteText(activity.getResources().getString(R.string.dialog_ok))
                .setCancelText(activity.getResources().getString(R.string.dialog_cancel))
                .setCancelClickListener(null)
                .setOkClickListener(okClickListener).show();
    }

    public static void showcOkDiolag(final Activity activity, String title, String contetnt, MaterialDialog.SingleButtonCallback callback) {
        boolean isHasTitle = true;
        if (TextUtils.isEmpty(title)) {
            isHasTitle = false;
        }
        MyDialog myDialog = new MyDialog(activity, isHasTitle);
        View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(myDialog.dialog, DialogAction.NEGATIVE);
                }
            }
        };
        myDialog.setTitleText(title).setInfoText(contetnt).setCompleteText(activity.getResources().getString(R.string.dialog_ok))
                .setCancelText(activity.getResources().getString(R.string.dialog_cancel))
                .setCancelClickListener(null)
                .setOkClickListener(okClickListener);
        // The cancel view is configured like the other prompts and then hidden, leaving only the
        // OK button.
        myDialog.tvCancel.setVisibility(View.GONE);
        myDialog.show();
    }

    /**
     * Shows a forward confirmation whose MsgForwardBanner lists the targets and message. Confirm
     * leaves the dialog open. It stores the typed note as a String tag on the confirm view and
     * calls okClickListener with that view, so the listener reads it with v.getTag().
     * okClickListener is called without a null check.
     */
    public static void showForwardDialog(final Activity context, List<CommonListEntity> toIds, String message, int type, View.OnClickListener okClickListener) {

        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_forwardmsg, false)
                .cancelable(false)
                .build();
        View view = dialog.getCustomView();
        MsgForwardBanner msgForwardBanner = (MsgForwardBanner) view.findViewById(R.id.msgforwardBanner);
        msgForwardBanner.setContent(toIds, message, type);

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_complete = (TextView) view.findViewById(R.id.tv_complete);
        ClearEditText ed_msg = (ClearEditText) view.findViewById(R.id.ed_msg);
        tv_cancel.setOnClickListener(v -> dialog.dismiss());

        tv_complete.setOnClickListener(v -> {
            tv_complete.setTag(ed_msg.getText().toString());
            okClickListener.onClick(v);
        });
        dialog.show();


    }

    /**
     * Shows a bottom-anchored list of strings through CommonDialog, and outside taps do not close
     * it. Tapping an item passes its position and id to onItemClickListener, which may be null,
     * and then closes the sheet. The cancel view only closes it.
     */
    public static void showBtmDialog(FragmentActivity activity, List<String> strings, final AdapterView.OnItemClickListener onItemClickListener) {
        final CommonDialog commonDialog = CommonDialog.newInstance();
        commonDialog.setShowBottom(true);
        commonDialog.setOutCancel(false);
        commonDialog.setLayoutId(R.layout.dialog_btm);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_btm_dialog, strings);
        commonDialog.setConvertListener(new CommonDialog.ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseDialog dialog) {
                ListView list = (ListView) holder.getView(R.id.list_item);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(adapterView, view, position, l);
                        }
                        commonDialog.dismiss();
                    }
                });
                TextView tvCancel = (TextView) holder.getView(R.id.tv_cancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonDialog.dismiss();
                    }
                });
            }
        });
        commonDialog.show(activity.getSupportFragmentManager());
    }

    /**
     * The listener receives the tapped index: 0 for the first item (video call), 1 for the second
     * (voice call). The sheet can be cancelled.
     */
    public static void showVoiceOrVideoChatDialog(Context context, DialogInterface.OnClickListener listener) {
        String[] items = {"视频通话", "语音通话"};
        ActionSheetDialog.ActionSheetBuilder actionSheetBuilder = new ActionSheetDialog.ActionSheetBuilder(context)
                .setItems(items, listener);
        actionSheetBuilder.setCancelable(true);
        ActionSheetDialog actionSheetDialog = actionSheetBuilder.create();
        actionSheetDialog.show();
    }

    /**
     * Wraps a MaterialDialog built from the shared dialog layout; its views are public so callers
     * can relabel, disable or hide buttons and drive the progress bar directly. Setters return
     * this for chaining, and listeners may also be set after show, as the update prompt does.
     */
    public static class MyDialog {
        /**
         * When false (the default), each button closes the dialog before running its listener;
         * when true, the listeners decide. It is read at click time, so setting it before or after
         * the listeners gives the same result.
         */
        boolean isOutDismiss = false;
        public MaterialDialog dialog;
        public TextView tvTiltle, tvInfo, tvCancel, tvComplete;
        public NumberProgressBar numberProgressBar;
        boolean isHasTitle;

        /**
         * cancelable(false) leaves the buttons as the only way to close the dialog. With a title
         * the body uses sp_16, without one the larger sp_18, both applied as raw pixels from
         * getDimensionPixelOffset.
         */
        public MyDialog(Activity context, boolean isHasTitle) {
            dialog = new MaterialDialog.Builder(context)
                    .customView(R.layout.dialog, false)
                    .cancelable(false)
                    .build();
            View view = dialog.getCustomView();
            this.isHasTitle = isHasTitle;
            tvTiltle = (TextView) view.findViewById(R.id.tv_title);
            tvInfo = (TextView) view.findViewById(R.id.tv_info);
            tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            tvComplete = (TextView) view.findViewById(R.id.tv_complete);
            numberProgressBar = (NumberProgressBar) view.findViewById(R.id.number_bar);
            if (isHasTitle) {
                tvTiltle.setVisibility(View.VISIBLE);
                tvInfo.setTextColor(context.getResources().getColor(R.color.dialog_content_clr));
                tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.sp_16));
            } else {
                tvTiltle.setVisibility(View.GONE);
                tvInfo.setTextColor(context.getResources().getColor(R.color.dialog_content_clr));
                tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.sp_18));
            }
        }

        public MyDialog setTitleText(String text) {
            tvTiltle.setText(text);
            return this;
        }

        public MyDialog setInfoText(String text) {
            tvInfo.setText(text);
            return this;
        }

        public MyDialog setCancelText(String text) {
            tvCancel.setText(text);
            return this;
        }

        public MyDialog setCompleteText(String text) {
            tvComplete.setText(text);
            return this;
        }

        public MyDialog show() {
            dialog.show();
            return this;
        }

        public MyDialog dismiss() {
            dialog.dismiss();
            return this;
        }

        /**
         * Also reveals the bar; the update prompt uses the bar's visibility to tell whether a
         * download was started.
         */
        public MyDialog setProgress(int progress) {
            numberProgressBar.setVisibility(View.VISIBLE);
            numberProgressBar.setProgress(progress);
            return this;
        }

        public MyDialog setOutDismiss(boolean isOutDismiss) {
            this.isOutDismiss = isOutDismiss;
            return this;
        }

        /**
         * Replaces any earlier click handler on the complete button; with a null listener the
         * button closes the dialog while isOutDismiss is false and does nothing otherwise.
         */
        public MyDialog setOkClickListener(View.OnClickListener immediateClickListener) {
            tvComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOutDismiss) {
                        dialog.dismiss();
                    }
                    if (immediateClickListener != null) {
                        immediateClickListener.onClick(v);
                    }
                }
            });
            return this;
        }

        /**
         * Same close-then-forward rule as setOkClickListener; null yields a plain close button
         * while isOutDismiss is false.
         */
        public MyDialog setCancelClickListener(View.OnClickListener cancelClickListener) {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOutDismiss) {
                        dialog.dismiss();
                    }
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(v);
                    }
                }
            });
            return this;
        }
    }


    /**
     * In the update prompt, onClose(true) comes from the cancel and failure paths and
     * onClose(false) from hiding an optional update.
     */
    public interface OnDialogListener {
        void onClose(boolean isCancel);
    }

}
