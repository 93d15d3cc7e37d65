/*
 * Connects a burn-after-read switch and a time label to the server setting for one conversation.
 * Turning the switch on opens a time picker preset to 10; turning it off sends 0 at once. Tapping
 * the label reopens the picker, preset to the last time that was saved. When the server call
 * succeeds, the label text, clickability and tag are updated. When it fails and the change came
 * from the switch, the switch is turned back off.
 */
package com.im.bm.utils;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bm.common.proto.Conversation;
import com.common.component.pickerview.OptionsPickerView;
import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.model.ChatModel;
import com.im.bm.network.BaseCallback;
import com.kyleduo.switchbutton.SwitchButton;

public class BundReadViewHelper {
    SwitchButton messageDel;
    TextView delTime;
    String conversionId;
    public BundReadViewHelper(SwitchButton messageDel, TextView delTime, String conversionId){
        this.messageDel = messageDel;
        this.delTime = delTime;
        this.conversionId = conversionId;
        // The tag holds the last time the server accepted, set in setDelInfo. Before any success
        // there is no tag, so the picker falls back to 10. isSetTime is true here, so cancelling
        // or failing leaves the switch alone.
        delTime.setOnClickListener(view -> {
            Object tag = delTime.getTag();
            int setTime = 10;
            if(tag!=null && tag instanceof Integer){
                setTime = (int)tag;
            }
            setDel(true, setTime);
        });
        // Switching on opens the picker with 10 preselected. Switching off passes 0, which skips
        // the picker and sends the disable request directly.
        messageDel.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                setDel(false, 10);
            }else {
                setDel(false, 0);
            }
        });
    }

    /**
     * isSetTime marks a call from the label rather than the switch. A time of 0 is sent without a
     * picker. Any other value opens the picker, with the row chosen by
     * PickerViewHelper.getSelectOptions(time).
     */
    public void setDel(boolean isSetTime,int time){
        if(time == 0){
            setBurnAfterRead(isSetTime, 0);
        }else {
            PickerViewHelper.OnCustomSelectListener listener = new PickerViewHelper.OnCustomSelectListener() {
                @Override
                public void onOptionsSelect(int num) {
                    setBurnAfterRead(isSetTime, num);
                }

                @Override
                public void onOptionsCancel() {
                    // A cancel that started from the switch leaves no value chosen, so the switch
                    // is turned back off to match the server.
                    if(!isSetTime) {
                        messageDel.setCheckedImmediately(false);
                    }
                }
            };
            OptionsPickerView optionsPickerView = PickerViewHelper.getInstance().createOptionsPickerView(messageDel.getContext(),listener );
            optionsPickerView.setSelectOptions(PickerViewHelper.getSelectOptions(time));
            optionsPickerView.show();
        }
    }

    /**
     * num is the burn time sent through ChatModel.setReadBurn. A value above 0 enables the feature
     * and 0 disables it, which picks both the success toast and the label state.
     */
    public void setBurnAfterRead(boolean isSetTime,int num){
        ChatModel.getInstance(ChatModel.class).setReadBurn(conversionId, num, new BaseCallback<Conversation.SetBurnAfterReadRsp>() {
            @Override
            public void onSucc(Conversation.SetBurnAfterReadRsp result) {
                //设置已读阅后即焚
                if(num>0){
                    Utils.Toast(messageDel.getContext().getString(R.string.set_readburn_ok));
                }else {
                    Utils.Toast(messageDel.getContext().getString(R.string.set_close_readburn_ok));
                }
                setDelInfo(num);
            }

            @Override
            public void onFaild(String errMsg) {
                if(!isSetTime) {
                    // This uses the no-event setter so the check-change listener above does not
                    // fire and start another picker or request.
                    messageDel.setCheckedImmediatelyNoEvent(false);
                }
                if(!TextUtils.isEmpty(errMsg)){
                    Utils.Toast(errMsg);
                }else {
                    if(num>0){
                        Utils.Toast(messageDel.getContext().getString(R.string.set_readburn_err));
                    }else {
                        Utils.Toast(messageDel.getContext().getString(R.string.set_readburn_err));
                    }
                }
            }
        });
    }

    /**
     * For example, time 10 formats the string with "10S", makes the label clickable and stores 10
     * as the tag for the next tap. A time of 0 or less restores the default text and blocks taps,
     * but leaves the old tag in place.
     */
    public void setDelInfo(int time){
       if(time > 0){
            String text = String.format(messageDel.getContext().getString(R.string.set_read_del_info),time+"S");
            delTime.setText(Html.fromHtml(text));
            delTime.setClickable(true);
            delTime.setTag(time);
       }else {
           delTime.setText(R.string.read_del_info);
           delTime.setClickable(false);
       }
    }
}
