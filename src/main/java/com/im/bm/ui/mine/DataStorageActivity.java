/*
 * Shows the sizes of two stores, a cache and chat messages, lets the user clear either one after
 * confirming a dialog, and holds two switches for downloading files over cellular and over Wi-Fi.
 * Sizes come from presenter observables and are kept in cacheSize and chatMsgSize, which both set
 * the row text and decide whether tapping a row opens the confirm dialog or only shows a toast.
 * The switches edit a BMUserSettings built from the settings in BmUserCache. Nothing is saved
 * while the screen is open, and onDestroy sends the settings through UserModel only when they no
 * longer equal the cached ones.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.permission.DialogManager;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.utils.FileUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.optionitemview.OptionItemView;

import io.reactivex.functions.Consumer;

@RequiresPresenter(DataStroragePresenter.class)
public class DataStorageActivity extends BaseNavigationBarActivity <DataStroragePresenter > implements View.OnClickListener {

    @BindView(R.id.item_clear_cache)
    OptionItemView clearCacheView;
    @BindView(R.id.item_clear_chatmsg)
    OptionItemView clearChatMsgView;
    @BindView(R.id.mine_data_download_with_mobile)
    SwitchButton downloadMobile;
    @BindView(R.id.mine_data_download_with_wife)
    SwitchButton downloadWife;

    /**
     * Working settings that the switches write to. onDestroy compares them with BmUserCache's
     * settings to decide whether an update must be sent, and initView replaces them with a new
     * instance built from its argument.
     */
    BMUserSettings userSettings;

    /**
     * Last cache size the presenter reported, formatted by FileUtils.getStrSize for the row. It
     * stays 0 until the size observable emits, and while it is 0 a tap on the row shows the
     * no-cache toast instead of the dialog.
     */
    long cacheSize = 0;
    /**
     * Same role as cacheSize, for stored chat messages; clearChatMsg sets it back to 0 after a
     * clear.
     */
    long chatMsgSize = 0;

    /**
     * Opens this screen through an explicit intent; the screen reads its state from BmUserCache
     * and the presenter, so no extras are passed.
     */
    public static void staticActivity(Context context) {
      Intent intent = new Intent();
      intent.setClass(context, DataStorageActivity.class);
      context.startActivity(intent);
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.item_data);
        clearCacheView.setOnClickListener(this);
        clearChatMsgView.setOnClickListener(this);

        // Builds a separate settings object from the cached one, so that the switches edit this
        // object and not the instance that onDestroy compares against.
        userSettings = new BMUserSettings( BmUserCache.getInstance().getBMUserSettings() );
        initView(userSettings);

        // Switch changes only update userSettings in memory; they are sent, if at all, in
        // onDestroy.
        downloadMobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSettings.setDownloadFileCellular(isChecked);
            }
        });

        downloadWife.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSettings.setDownloadFileWifi(isChecked);
            }
        });

        // The error consumer is empty, so if the size cannot be read, the row text is not set and
        // cacheSize stays 0, which makes a tap show the no-cache toast.
        getPresenter().getCacheSize().subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long size) throws Exception {
                cacheSize = size;
                clearCacheView.setRightText(FileUtils.getStrSize( cacheSize ));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

        // Same flow as the cache size, feeding chatMsgSize and the chat message row.
        getPresenter().getChatMsgSize().subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long size) throws Exception {
                chatMsgSize = size;
                clearChatMsgView.setRightText(FileUtils.getStrSize( chatMsgSize ));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();        
       // The comparison happens at close time, so turning a switch on and back off sends nothing
       // as long as equals holds. The null callback means the outcome of the update is not handled
       // here.
       if (!userSettings.equals(BmUserCache.getInstance().getBMUserSettings())) {
           UserModel.getInstance(UserModel.class).updateUserSetting(userSettings, null);
       }
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_data_storage, null);
        return view;
    }

    /**
     * setCheckedImmediatelyNoEvent moves each switch to the stored value without calling the
     * change listeners, so showing the saved state never writes back into userSettings.
     */
    public void initView(BMUserSettings userSettings) {
        this.userSettings = new BMUserSettings(userSettings);
        downloadMobile.setCheckedImmediatelyNoEvent(this.userSettings.getDownloadFileCellular());
        downloadWife.setCheckedImmediatelyNoEvent(this.userSettings.getDownloadFileWifi());
    }


    @Override
    public void initView() {
      super.initView();
    }

    /**
     * chatMsg picks both the dialog text and the listener run on confirm: false gives the cache
     * text with clearCache, and true gives the chat message text with clearChatMsg.
     */
    private void showClearDialog(boolean chatMsg) {
        String content = getString(R.string.mine_confirm_clear_cache);
        View.OnClickListener onClickListener = clearCache;
        if (chatMsg) {
            content = getString(R.string.mine_confirm_clear_chat_msg);
            onClickListener = clearChatMsg;
        }

        DialogManager.showDialog(this, "", content, onClickListener, null);
    }

    private View.OnClickListener clearCache = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getExpansion().showProgressDialog("");
            getPresenter().clearCache().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean status) throws Exception {
                    // Resets the shown size to 0 once the clear emits, so a further tap on the row
                    // shows the no-cache toast.
                    cacheSize = 0;
                    clearCacheView.setRightText(FileUtils.getStrSize(cacheSize));
                    getExpansion().dismissProgressDialog();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure only the progress dialog is dismissed; cacheSize keeps its old
                    // value, so the row still opens the dialog for another try.
                    getExpansion().dismissProgressDialog();
                }
            });
        }
    };

    private View.OnClickListener clearChatMsg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getExpansion().showProgressDialog("");
            getPresenter().clearChatMsg().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    chatMsgSize = 0;
                    clearChatMsgView.setRightText(FileUtils.getStrSize(chatMsgSize));
                    getExpansion().dismissProgressDialog();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    getExpansion().dismissProgressDialog();
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.item_clear_cache:
                // Example: before getCacheSize emits, or right after a clear, cacheSize is 0 and
                // this shows mine_no_cache; once it reports 2048, the confirm dialog opens.
                if (cacheSize > 0) {
                    showClearDialog(false);
                } else {
                    Utils.Toast(R.string.mine_no_cache);
                }
                break;
            case R.id.item_clear_chatmsg:
                if (chatMsgSize > 0) {
                    showClearDialog(true);
                } else {
                    Utils.Toast(R.string.mine_no_chat_msg);
                }
                break;
        }

    }
}
