/*
 * Turns a QRCodeData object into a QR code bitmap and back again. Encoding serializes the data to
 * JSON, Base64-encodes the bytes and appends the result to a fixed URL prefix as its key value.
 * Each create method builds that string and passes it to createQRCode, which runs the encoder on
 * an io thread and delivers the bitmap on the Android main thread. getQRCodeData reverses the
 * chain from scanned text: it reads the key query parameter, Base64-decodes it and parses the JSON
 * back into QRCodeData.
 */
package com.im.bm.model.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.model.entity.QRCodeData;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.Base64;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class QRCodeHelper {

    /**
     * Type codes and key names for other classes to use. Nothing inside this class reads them, and
     * none of them is final.
     */
    public static String TYPE_GROUP = "100001";
    public static String TYPE_PRIVATE = "100002";
    public static String TYPE_CODE= "100003";
    public static String QR_CONVERSATIONID = "conversationId";
    public static String QR_IDENTIFIER = "identifier";
    public static String QR_INVITERID = "inviterId";
    public static String QR_FROM = "fromId";
    public static String QR_TO = "toId";
    public static String QR_SCAMMABLE = "displayable";

    /**
     * Set lazily by getInstance. Because the constructor is private, getInstance is the only way
     * to obtain an instance.
     */
    static QRCodeHelper instance;
    /**
     * Prefix for every encoded payload. getQRCodeData reads only the key parameter and ignores the
     * rest of this URL.
     */
    private String url = "http://www.qrcode.example/login.html?key=";

    private QRCodeHelper() {
    }

    /**
     * Synchronized so that two threads calling at the same time on first use cannot each create an
     * instance.
     */
    public static synchronized QRCodeHelper getInstance() {
        if (instance == null) {
            instance = new QRCodeHelper();
        }
        return instance;
    }


    /**
     * Draws the caller's bitmap in the centre at the same size and colours as the logo variant, so
     * the caller keeps ownership of headBitmap.
     */
    public Observable<Bitmap> createQRCodeWithHeader(QRCodeData qrCodeDatat, Bitmap headBitmap) {
        String content = getEncodeQRCodeContent(qrCodeDatat);
        return createQRCode(content, Utils.dip2px(150),
                Color.BLACK, Color.WHITE, headBitmap);
    }



    public Observable<Bitmap> createQRCodeWithCommon(QRCodeData qrCodeData) {
        String content = getEncodeQRCodeContent(qrCodeData);
        return createQRCode(content, Utils.dip2px(150),
                Color.BLACK, Color.WHITE, null);
    }


    /**
     * Decodes the logo resource again on every call instead of caching it.
     */
    public Observable<Bitmap> createQRCodeWithLogo(Context context, QRCodeData qrCodeData) {
        String content = getEncodeQRCodeContent(qrCodeData);
        Bitmap logoBm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        return createQRCode(content, Utils.dip2px(150),
                Color.BLACK, Color.WHITE, logoBm);
    }


    /**
     * Same as createQRCodeWithCommon, but the caller supplies the side length in pixels instead of
     * the fixed Utils.dip2px(150).
     */
    public Observable<Bitmap> createQRCodeWithSize(QRCodeData qrCodeData, int size) {
        String content = getEncodeQRCodeContent(qrCodeData);
        return createQRCode(content, size, Color.BLACK, Color.WHITE, null);
    }

    /**
     * Returns a cold Observable, so nothing is encoded until something subscribes. The emitted
     * item only triggers the work, and apply ignores it. Encoding runs on Schedulers.io, and the
     * bitmap is observed on the main thread.
     */
    public Observable<Bitmap> createQRCode(String content, int size,
                                           int foregroundColor, int backgroundColor, Bitmap logo) {
        return Observable.just("").map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String s) throws Exception {
                return QRCodeEncoder.syncEncodeQRCode(content, size, foregroundColor, backgroundColor, logo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    private String getEncodeQRCodeContent(QRCodeData qrCodeData) {
        // Converts to bytes with the platform default charset, which matches the new String used
        // in getQRCodeData.
        String qrCodeDataStr = AppUtil.objectToJson(qrCodeData);
        String key = Base64.encodeBytes(qrCodeDataStr.getBytes());
        StringBuffer sb = new StringBuffer();
        sb.append(url).append(key);
        // Logs the whole URL, including the encoded payload.
        LogUtil.i("QRCodeHelper","getEncodeQRCodeContent : " + sb.toString());
        return sb.toString();
    }

    /**
     * Any exception along the way, such as malformed Base64 or JSON, is caught and null is
     * returned, so callers must check for null.
     */
    public QRCodeData getQRCodeData(String qrCode) {
        try {
            Uri uri = Uri.parse(qrCode);
            String key = uri.getQueryParameter("key");
            String qrCodeStr = new String(Base64.decode(key));
            LogUtil.i("QRCodeHelper","getQRCodeData : " + qrCodeStr);
            QRCodeData qrCodeData = AppUtil.fromJson(qrCodeStr, QRCodeData.class);
            return qrCodeData;
        } catch (Exception e) {
            return null;
        }
    }

}
