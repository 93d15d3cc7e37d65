/*
 * Builds QRCodeData values, each a type plus a parameter map, and turns them into bitmaps through
 * QRCodeHelper. The results go back to QRCodeActivity through getView. createCodeQRCode first
 * fetches the peer's identity key asynchronously and then passes the key to both rendering paths.
 */
package com.im.bm.ui.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.common.util.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.QRCodeData;
import com.im.bm.model.helper.QRCodeHelper;
import com.im.bm.ui.chat.listener.SafeCodeListener;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class QRCodePresenter extends BasePresenter<QRCodeActivity> {
    @Override
    protected void onCreateView(QRCodeActivity view) {
        super.onCreateView(view);
    }

    /**
     * 生成二维码
     *
     * @param conversationId
     * @param inviterID
     */
    public void createQRCode(String conversationId, String inviterID) {
        QRCodeData qrCodeData = new QRCodeData();
        HashMap<String, String> parameters = new HashMap<>();

        //没有群组id，则为个人二维码
        if (!TextUtils.isEmpty(conversationId)) {
            // A conversation id takes precedence over inviterID: both are put into a group code.
            qrCodeData.setType(QRCodeHelper.TYPE_GROUP);
            parameters.put(QRCodeHelper.QR_CONVERSATIONID, conversationId);
            parameters.put(QRCodeHelper.QR_INVITERID, inviterID);
        } else if (!TextUtils.isEmpty(inviterID)) {
            // If both arguments are empty, no type is set and an empty parameter map is still
            // rendered.
            qrCodeData.setType(QRCodeHelper.TYPE_PRIVATE);
            parameters.put(QRCodeHelper.QR_IDENTIFIER, inviterID);
        }

        qrCodeData.setParameters(parameters);

        showQRcode(qrCodeData);
    }

    /**
     * 生成id验证二维码
     *
     * @param identifer
     * @param conversationId
     */
    public void createCodeQRCode(final String identifer, final String conversationId) {
        // Failure shows the server's message when it has one, and a fixed retry message otherwise.
        UserModel.getInstance(UserModel.class).getIdentityKey(identifer, new SafeCodeListener() {
            @Override
            public void onFaild(String error) {
                if (!TextUtils.isEmpty(error)) {
                    Utils.Toast(error);
                } else {
                    Utils.Toast("获取失败，请稍候尝试");
                }
            }

            @Override
            public void onSucc(String keystring) {
                QRCodeData qrCodeData = new QRCodeData();
                HashMap<String, String> parameters = new HashMap<>();

                qrCodeData.setType(QRCodeHelper.TYPE_CODE);
                // The code records the logged-in user as sender, the peer as receiver, and the key
                // as the scannable value.
                parameters.put(QRCodeHelper.QR_FROM, BmUserCache.getInstance().getBMUser().getIdentifier());
                parameters.put(QRCodeHelper.QR_TO, identifer);
                parameters.put(QRCodeHelper.QR_SCAMMABLE, keystring);

                qrCodeData.setParameters(parameters);

                showQRcode(qrCodeData);
                // The raw key and the code's JSON go to the activity. The key must be exactly 60
                // characters there, or it is ignored.
                getView().showQRSafeCode(keystring, qrCodeData.toJson());
            }
        });
    }

    public void showQRcode(QRCodeData qrCodeData) {
        // Rendering is asynchronous. Success hands the bitmap to the view, and any error only
        // shows a toast without changing the current image.
        QRCodeHelper.getInstance().createQRCodeWithCommon(qrCodeData).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap logoBitmap) throws Exception {
                getView().showQRCode(logoBitmap);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Utils.Toast("二维码生成失败，请稍候尝试");
            }
        });

    }


}
