package com.im.bm.handle;

import android.content.Intent;

import com.bm.common.proto.Call;
import com.common.util.log.LogUtil;
import com.im.bm.app.App;
import com.im.bm.model.entity.CallMessage;
import com.im.bm.webrtc.service.WebRtcCallService;
import com.im.imlib.wrapper.remote.PushMessage;

public class PushCallHandler extends BusinessHandler {
    @Override
    public boolean handleRecvMessage(PushMessage pushMessage) {//处理音视频请求和挂断等事件
        // Only call pushes are parsed; every push, handled or not, returns false.
        if (pushMessage.cmdId == 9300) {
            try {
                // A malformed buffer throws here and is only logged, so the call event is dropped.
                Call.PushCall pushCall = Call.PushCall.parseFrom(pushMessage.buffer);
                Call.CallInfo callInfo = pushCall.getCall();
                LogUtil.i("PushCallHandler", "callInfo : " + callInfo.toString());
                CallMessage callMessage = new CallMessage(callInfo.getCallId(), callInfo.getSdp());
                callMessage.setType(callInfo.getTypeValue());
                callMessage.setStatus(callInfo.getStatusValue());
                callMessage.setConversationId(callInfo.getConversation().getConversationId());
                callMessage.setReceiver(callInfo.getConversation().getReceiver());
                callMessage.setSender(callInfo.getConversation().getSender());

                // The explicit class makes WebRtcCallService the receiver, which reads the extra
                // under "call_info".
                Intent intent = new Intent("CALL_INFO");
                intent.putExtra("call_info", callMessage);
                intent.setClass(App.getContext(), WebRtcCallService.class);
                App.getContext().startService(intent);
            } catch (Exception e) {
                LogUtil.i("PushCallHandler", "Exception : " + e.getMessage());
            }
        }
        return false;
    }
}
