package com.im.bm.ui.mine;

import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.app.config.AppConfig;
import com.im.bm.db.MessageRealm;
import com.im.bm.db.rxRealm.RealmObservable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

/**
 * 数据与存储: the sizes of the account's file cache and of its stored chat messages, and clearing them.
 * The cache is the account's folder AppConfig.CACHE_PATH (attachments, recordings, temporary files);
 * the app's own cache directory is left alone, as it also keeps the gesture password (ACache).
 */
public class DataStroragePresenter extends BasePresenter<DataStorageActivity> {

    /** Bytes of all files under the account's cache folder. */
    public Observable<Long> getCacheSize() {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return folderSize(new File(AppConfig.CACHE_PATH));
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /** Bytes of the contents of all stored chat messages. */
    public Observable<Long> getChatMsgSize() {
        return RealmObservable.createObservable(new Function<Realm, Long>() {
            @Override
            public Long apply(Realm realm) throws Exception {
                long size = 0;
                for (MessageRealm message : realm.where(MessageRealm.class).findAll()) {
                    if (message.getContent() != null) {
                        size += message.getContent().getBytes(StandardCharsets.UTF_8).length;
                    }
                }
                return size;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /** Deletes everything under the account's cache folder; the folder itself stays. */
    public Observable<Boolean> clearCache() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File[] files = new File(AppConfig.CACHE_PATH).listFiles();
                boolean deleted = true;
                if (files != null) {
                    for (File file : files) {
                        deleted &= delete(file);
                    }
                }
                return deleted;
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /** Deletes all stored chat messages. */
    public Observable<Boolean> clearChatMsg() {
        return RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                return realm.where(MessageRealm.class).findAll().deleteAllFromRealm();
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
    }

    private static long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static boolean delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        return file.delete();
    }
}
