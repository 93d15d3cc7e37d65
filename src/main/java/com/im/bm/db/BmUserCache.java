/*
 * Caches the signed-in user's session values and profile. The token, bm id, device id, lock-screen
 * flag and other small values are read from and written straight to AppSettings preferences.
 * Profile and settings are persisted as Realm objects and mirrored in static BMUser and
 * BMUserSettings fields, which load lazily from Realm only when both the token and the bm id are
 * non-empty. Update methods return Observables that run their Realm work through RealmObservable
 * on a new thread, deliver the result on the Android main thread, and also patch the in-memory
 * copies. clear() drops the cached objects and the singleton so the next getInstance starts again
 * from storage.
 */
package com.im.bm.db;

import android.text.TextUtils;

import com.bm.common.proto.User;
import com.common.util.log.LogUtil;
import com.im.bm.app.App;
import com.im.bm.app.AppSettings;
import com.im.bm.db.rxRealm.RealmObservable;
import com.im.bm.model.entity.ApplyHandleType;
import com.im.bm.model.entity.BMUser;
import com.im.bm.model.entity.BMUserSettings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

public class BmUserCache {
    /**
     * Created on the first getInstance call and set back to null by clear.
     */
    private static BmUserCache instance;
    /**
     * Assigned only in the constructor, so it is null until getInstance has run once. Each rebuild
     * after clear reassigns it.
     */
    public static AppSettings sp;

    private static BMUserSettings bmUserSettings;
    /**
     * These in-memory copies are filled lazily by getBMUser and getBMUserSettings and kept in step
     * by the update methods. Being static, they survive until clear nulls them.
     */
    private static BMUser bmUser;

    private BmUserCache() {
        sp = AppSettings.getInstance(App.getContext());
    }

    public static BmUserCache getInstance() {
        if (instance == null) {
            instance = new BmUserCache();
        }
        return instance;
    }

    /**
     * get the Authority token
     */
    public String getToken() {
        return sp.COOKIE_TOKEN.getValue();
    }

    /**
     * refresh the Authority token
     */
    public void refreshToken(String token) {
        sp.COOKIE_TOKEN.setValue(token);
    }

    /**
     * get the user ID
     */
    public String getBmId() {
        return sp.BM_ID.getValue();
    }

    /**
     * get the user Lock Screen
     */
    public boolean isLockScreen() {
        return sp.LOCKSCREEN.getValue();
    }

    /**
     * refresh the user Lock Screen
     */
    public void setLockScreen(boolean isOn) {
        sp.LOCKSCREEN.setValue(isOn);
    }

    /**
     * refresh the user ID
     */
    public void refreshBmId(String bmId) {
        sp.BM_ID.setValue(bmId);
    }

    /**
     * get client ID
     */
    public int getDeviceId() {
        return sp.COOKIE_DEVICE_ID.getValue();
    }

    /**
     * refresh the client ID
     */
    public void refreshDeviceId(int deviceId) {
        sp.COOKIE_DEVICE_ID.setValue(deviceId);
    }

    public boolean isVibrateOn() {
        // Reads from the cached settings, loading them from Realm on first use through
        // getBMUserSettings.
        return getBMUserSettings().isNewMessageShock();
    }

    public boolean isVoiceOn() {
        return getBMUserSettings().isNewMessageRingTone();
    }


    /**
     * Builds a new unmanaged object, with userId set to the bmId. copyToRealmOrUpdate writes all
     * of its fields, so UN_CONTACT_APPLY and signedPreKeyId are first copied from the stored row
     * of the same user.
     */
    public Observable<Boolean> createOrUpdateUser(User.UserInfoRsp rsp) {
        return RealmObservable.createObservable(realm -> {
            UserInfoRealm userInfoRealm = new UserInfoRealm();
            // findFirst treats the table as holding one user. Stored counters carry over only when
            // the stored user id equals the new bm id. For a different user they keep the new
            // object's initial values.
            UserInfoRealm stored = realm.where(UserInfoRealm.class).findFirst();
            if (stored != null && TextUtils.equals(stored.getUserId(), rsp.getBmId())) {
                userInfoRealm.setUN_CONTACT_APPLY(stored.getUN_CONTACT_APPLY());
                userInfoRealm.setSignedPreKeyId(stored.getSignedPreKeyId());
            }
            userInfoRealm.setUserId(rsp.getBmId());
            userInfoRealm.setArea(rsp.getArea());
            userInfoRealm.setAutograph(rsp.getAutograph());
            userInfoRealm.setBirthday(rsp.getBirthday());
            userInfoRealm.setBmId(rsp.getBmId());
            userInfoRealm.setCanUpdateUserId(rsp.getCanUpdateUserId());
            userInfoRealm.setCountryCode(rsp.getCountryCode());
            userInfoRealm.setFirstName(rsp.getFirstName());
            userInfoRealm.setLastName(rsp.getLastName());
            userInfoRealm.setIdentifier(rsp.getIdentifier());
            userInfoRealm.setNickname(rsp.getNickname());
            userInfoRealm.setPhone(rsp.getPhone());
            userInfoRealm.setSex(rsp.getSex());
            userInfoRealm.setAvatar(rsp.getAvatar());
            realm.copyToRealmOrUpdate(userInfoRealm);
            // initBMUser changes nothing when no BMUser is cached yet. In that case the next
            // getBMUser call builds it from the row just written.
            initBMUser(userInfoRealm);
            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies a subset of profile fields into the existing cached BMUser and does nothing when none
     * exists. That is why getBMUser creates the object before calling it. The stored
     * signedPreKeyId is passed to setSignedPreKeycount.
     */
    private void initBMUser(UserInfoRealm userInfoRealm) {
        if (bmUser != null) {
            bmUser.setAvatar(userInfoRealm.getAvatar());
            bmUser.setBmId(userInfoRealm.getBmId());
            bmUser.setPhone(userInfoRealm.getPhone());
            bmUser.setCountryCode(userInfoRealm.getCountryCode());
            bmUser.setFirstName(userInfoRealm.getFirstName());
            bmUser.setIdentifier(userInfoRealm.getIdentifier());
            bmUser.setLastName(userInfoRealm.getLastName());
            bmUser.setUN_CONTACT_APPLY(userInfoRealm.getUN_CONTACT_APPLY());
            bmUser.setSignedPreKeycount(userInfoRealm.getSignedPreKeyId());
            LogUtil.i("BmUserCach","initBMUser : " +bmUser.toString());
        }
    }

    public Observable<Boolean> updateContactApply(ApplyHandleType type) {
        return RealmObservable.createObservable(realm -> {
            UserInfoRealm userInfoRealm = realm.where(UserInfoRealm.class).findFirst();
            // Only ADD changes anything; any other type leaves the counter untouched and still
            // emits true. For example, a stored count of 2 becomes 3 in both the Realm row and the
            // cached user.
            if (type == ApplyHandleType.ADD) {
                int count = userInfoRealm.getUN_CONTACT_APPLY() + 1;
                userInfoRealm.setUN_CONTACT_APPLY(count);
                if (getBMUser() != null) {   // not loaded yet during login: it loads the stored count
                    getBMUser().setUN_CONTACT_APPLY(count);
                }
            }
            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<Boolean> updateSignedPreKeyId(int signedPreKeycount) {
        return RealmObservable.createObservable(realm -> {
            UserInfoRealm userInfoRealm = realm.where(UserInfoRealm.class).findFirst();
            // Overwrites the stored value outright, unlike createOrUpdateUser, which carries the
            // previous value forward for the same user.
            userInfoRealm.setSignedPreKeyId(signedPreKeycount);
            if (getBMUser() != null) {
                getBMUser().setSignedPreKeycount(signedPreKeycount);
            }

            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> updateUserPhone(String phone, String countryCode) {
        return RealmObservable.createObservable(realm -> {
            UserInfoRealm userInfoRealm = realm.where(UserInfoRealm.class).findFirst();
            userInfoRealm.setPhone(phone);
            userInfoRealm.setCountryCode(countryCode);
            // Phone and country code are written to Realm and to the cached BMUser.
            getBMUser().setPhone(phone);
            getBMUser().setCountryCode(countryCode);
            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 缓存user到内存中，在清除缓存的时候清除
     *
     * @return user
     */
    public BMUser getBMUser() {
        // Loads only when nothing is cached and both the token and the bm id are non-empty. It
        // returns null when logged out or when no user row is stored. The values are copied into a
        // plain BMUser before the Realm is closed.
        if (bmUser == null && !TextUtils.isEmpty(getToken()) &&
            !TextUtils.isEmpty(getBmId())) {
            Realm realm = DbManager.getInstance().getRealm();
            UserInfoRealm userInfoRealm = realm.where(UserInfoRealm.class).findFirst();
            if (userInfoRealm != null) {
                bmUser = new BMUser();
                initBMUser(userInfoRealm);
            }
            realm.close();
        }
        if (bmUser != null) LogUtil.i("BmUserCache", bmUser.toString());

        return bmUser;
    }

    /**
     * 从数据库获取user
     *
     * @return user
     */
    public UserInfoRealm getUser() {
        // Each field is copied into a new unmanaged UserInfoRealm so the result stays readable
        // after realm.close(). With no stored row, an empty object is returned rather than null.
        Realm realm = DbManager.getInstance().getRealm();
        UserInfoRealm userInfoRealm = realm.where(UserInfoRealm.class).findFirst();
        UserInfoRealm user = new UserInfoRealm();
        if (userInfoRealm != null) {
            user.setArea(userInfoRealm.getArea());
            user.setAutograph(userInfoRealm.getAutograph());
            user.setAvatar(userInfoRealm.getAvatar());
            user.setBirthday(userInfoRealm.getBirthday());
            user.setBmId(userInfoRealm.getBmId());
            user.setCanUpdateUserId(userInfoRealm.isCanUpdateUserId());
            user.setCountryCode(userInfoRealm.getCountryCode());
            user.setFirstName(userInfoRealm.getFirstName());
            user.setIdentifier(userInfoRealm.getIdentifier());
            user.setLastName(userInfoRealm.getLastName());
            user.setNickname(userInfoRealm.getNickname());
            user.setPhone(userInfoRealm.getPhone());
            user.setSex(userInfoRealm.getSex());
            user.setUN_CONTACT_APPLY(userInfoRealm.getUN_CONTACT_APPLY());
            user.setUserId(userInfoRealm.getUserId());
            user.setSignedPreKeyId(userInfoRealm.getSignedPreKeyId());
        }
        realm.close();
        return user;
    }

    /**
     * 更新记录数量为0
     */
    public Observable<Boolean> readAllContactApply() {
        return RealmObservable.createObservable(realm -> {
            UserInfoRealm userInfoRealm = realm.where(UserInfoRealm.class).findFirst();
            // Resets the unread apply count to 0 in both the cached user and the stored row.
            getBMUser().setUN_CONTACT_APPLY(0);
            userInfoRealm.setUN_CONTACT_APPLY(0);
            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 缓存用户设置
     */
    public Observable<Boolean> updateBMUserSettings(User.GetUserSettingRsp rsp) {
        return RealmObservable.createObservable(realm -> {
            UserSettingsRealm userInfoRealm = BMUserSettings.toUserSettingsRealm(rsp);
            // The settings row is keyed to the current bm id before it is written.
            userInfoRealm.setUserId(getInstance().getBmId());
            realm.copyToRealmOrUpdate(userInfoRealm);
            // An existing cached object is updated in place, so any holder of it sees the new
            // values. Otherwise a new one is created from the written row.
            if (bmUserSettings != null) {
                bmUserSettings.upDateBMUserSettings(userInfoRealm);
            } else {
                bmUserSettings = new BMUserSettings(userInfoRealm);
            }
            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 缓存用户设置
     * 从数据库获取
     *
     * @return user settings
     */
    public BMUserSettings getBMUserSettings() {
        // Loads only when nothing is cached and the session values are non-empty. When no settings
        // row is stored, a default BMUserSettings is used, so a logged-in user never gets null
        // here.
        if (bmUserSettings == null && !TextUtils.isEmpty(getToken()) &&
            !TextUtils.isEmpty(getInstance().getBmId())) {
            Realm realm = DbManager.getInstance().getRealm();
            UserSettingsRealm userSettingsRealm = realm.where(UserSettingsRealm.class).findFirst();
            if (userSettingsRealm != null) {
                bmUserSettings = new BMUserSettings(userSettingsRealm);
            } else {
                bmUserSettings = new BMUserSettings();
            }
            realm.close();
        }
        if (bmUserSettings != null) {
            LogUtil.i("BmUserCache", bmUserSettings.toString());
        }
        return bmUserSettings;
    }


    /**
     * 得到最新数据之前应该跳过的数据
     */
    public String getIgnoreVersion() {
        return sp.IGNORE_VESION.getValue();
    }

    /**
     * 刷新最新数据之前应该跳过的数据
     */
    public void refreshIgnoreVersion(String version) {
        sp.IGNORE_VESION.setValue(version);
    }

    /**
     * 获取上一次发送验证码的时间
     */
    public long getLastVerityCodeTime() {
        return sp.VERITY_CODE_TIME.getValue();
    }

    /**
     * 刷新上一次获取验证码时的时间
     */
    public void refreshVerityCodeTime(long time) {
        sp.VERITY_CODE_TIME.setValue(time);
    }

    /**
     * get the last sms token
     */
    public String getLastSmsToken() {
        return sp.SMS_TOKEN.getValue();
    }

    /**
     * fresh sms token
     */
    public void refreshSmsToken(String smsToken) {
        sp.SMS_TOKEN.setValue(smsToken);
    }


    /**
     * Only the in-memory state is reset. Preference values such as the token and bm id stay in
     * AppSettings, so getBMUser can reload the profile from Realm afterwards.
     */
    public static void clear() {
        bmUserSettings = null;
        bmUser = null;
        instance = null;
    }

}
