/*
 * Reads and rewrites the verification-code record kept in Realm for each identifier, converting
 * between VerifyInfoRealm and VerifyCodeInfo. Both operations return Observables that run on a new
 * thread and deliver on the Android main thread.
 */
package com.im.bm.model;

import android.text.TextUtils;

import com.framework.mvp.model.AbsModel;
import com.im.bm.db.VerifyInfoRealm;
import com.im.bm.db.rxRealm.RealmObservable;
import com.im.bm.model.entity.VerifyCodeInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

/**
 * 验证码model
 *
 */

public class VerifyCodeModel extends AbsModel {
    /**
     * 获取验证码信息
     */
    public Observable<VerifyCodeInfo> getVerifyCodeInfo(final String identifier) {
        Observable<VerifyCodeInfo> observable = RealmObservable.createObservable(new Function<Realm, VerifyCodeInfo>() {
            @Override
            public VerifyCodeInfo apply(Realm realm) throws Exception {
                // findFirst yields null when nothing is stored, and that null is passed to the
                // constructor as it is. The identifier is set afterwards, so the result always
                // carries the requested identifier.
                VerifyInfoRealm verifyInfoRealm = realm.where(VerifyInfoRealm.class).equalTo("identifier", identifier).findFirst();
                VerifyCodeInfo verifyCodeInfo = new VerifyCodeInfo(verifyInfoRealm);
                verifyCodeInfo.setIdentifier(identifier);
                return verifyCodeInfo;

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    public Observable<Boolean> updateVerifyCodeInfo(final VerifyCodeInfo verifyCodeInfo) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                // The stored record is not edited in place: its values are copied into a new
                // object, the old record is deleted and the copy is inserted.
                VerifyInfoRealm verifyInfoRealm = realm.where(VerifyInfoRealm.class).equalTo("identifier", verifyCodeInfo.getIdentifier()).findFirst();
                VerifyInfoRealm infoRealm = new VerifyInfoRealm();
                // If a record exists, its conversation id, code and identifier are kept. If none
                // exists, the conversation id and identifier come from the argument.
                if (verifyInfoRealm != null) {
                    infoRealm.setConversationId(verifyInfoRealm.getConversationId());
                    infoRealm.setVerifyCode(verifyInfoRealm.getVerifyCode());
                    infoRealm.setIdentifier(verifyInfoRealm.getIdentifier());
                    verifyInfoRealm.deleteFromRealm();
                } else {
                    infoRealm.setConversationId(verifyCodeInfo.getConversationId());
                    infoRealm.setIdentifier(verifyCodeInfo.getIdentifier());
                }
                // The verified flag always comes from the argument, overriding any stored value.
                infoRealm.setVerify(verifyCodeInfo.isVerify());
                // The code is replaced only when the argument's code is non-empty. For example, a
                // stored "1234" with an empty argument code stays "1234", and a new record with an
                // empty code gets no code set.
                if (!TextUtils.isEmpty(verifyCodeInfo.getVerifyCode()))
                    infoRealm.setVerifyCode(verifyCodeInfo.getVerifyCode());
                realm.insertOrUpdate(infoRealm);
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

}
