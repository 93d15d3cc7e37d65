/*
 * Loads the conversations available for forwarding and puts them into the fragment's adapter. The
 * locally stored list is tried first, and the server is queried when that list is empty or the
 * local query fails. Each conversation becomes a CommonListEntity, only types 1 and 2 are kept,
 * and initData replaces the adapter's rows and header. Item clicks either report a single pick or
 * check the multiple selection against ForwardChoiceActivity.MAX_FORWARD before reporting the new
 * count through the fragment's listener.
 */
package com.im.bm.ui.forward.fragment;

import android.text.TextUtils;

import com.bm.common.proto.Conversation;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;
import com.im.bm.R;
import com.im.bm.model.ChatModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.forward.ForwardChoiceActivity;
import com.im.bm.utils.PinyinUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ConversationSelectFragmentPresenter extends BaseListFragmentPresenter<ConversationSelectFragment, CommonListEntity> {

  private static final String TAG = "ConversationSelectFragmentPresenter";

  /**
   * Starts at 0 and changes only after a server response with at least one conversation; it is
   * sent with every conversationList request.
   */
  private long lastUpdateTimestamp;


  public ConversationSelectFragmentPresenter() {}

  /**
   * Maps the adapter's selected positions to entities and skips positions past the data size; for
   * example, positions [0, 5] with 3 rows yield only row 0.
   */
  public List<CommonListEntity> getSelectedItems() {
    List<CommonListEntity> list = new ArrayList<>();
    List<Integer> items = getAdapter().getSelectedItems();
    List<CommonListEntity> datas = getAdapter().getAllData();

    if (items!=null && datas!=null) {
      for (int pos: items) {
        if (pos<datas.size()) {
          list.add(datas.get(pos));
        }
      }
    }
    return list;
  }

  @Override
  protected void onCreateView(ConversationSelectFragment view) {
    super.onCreateView(view);
    loadDatas();
    getAdapter().setOnItemClickListener(position -> {
      if (getView().fragmentwitchListener!=null) {
        // 3: single choice, 2: multiple choice
        if (getAdapter().getmChoiceMode() == 3) {
          getView().fragmentwitchListener.onSingleItemClick((CommonListEntity) getAdapter().getItem(position));
        } else if (getAdapter().getmChoiceMode() == 2) {
          // If the clicked row is selected and the count is over the limit, its state is switched
          // back and no new count is reported; with a limit of 9, a tenth pick gives 10 > 9 and is
          // undone.
          if (getAdapter().isSelected(position) && getAdapter().getSelectedItemCount() > ForwardChoiceActivity.MAX_FORWARD) {
            getAdapter().switchSelectedState(position);
            Utils.Toast(getView().getContext().getString(R.string.forward_max));
            return;
          }
          getView().fragmentwitchListener.onMultipleSelectSizeChange(getAdapter().getSelectedItemCount());
        }
      }
    });
  }


  public void loadDatas() {
    SessionModel.getInstance(SessionModel.class)
        .getConversationList()
        .subscribe(new Consumer<List<ChatInfo>>() {
      @Override
      public void accept(List<ChatInfo> chatInfos) throws Exception {
        // An empty local list falls back to the server, and so does a local error in the handler
        // below.
        if (chatInfos.size() == 0) {
          getChats();
        } else {
          refreshDatas(chatInfos);
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        LogUtil.i(TAG, "getConversationList failed : " + throwable);
        getChats();
      }
    });
  }

  public void getChats() {
    LogUtil.i(TAG, "lastUpdateTimestamp : " + lastUpdateTimestamp);
    ChatModel.getInstance(ChatModel.class).conversationList(lastUpdateTimestamp, new BaseCallback<Conversation.ListRsp>() {
      @Override
      public void onSucc(Conversation.ListRsp rsp) {
        List<Conversation.Info> list = rsp.getListList();
        List<ChatInfo> datas = new ArrayList<>();
        // An empty response still clears the list through refreshDatas but leaves
        // lastUpdateTimestamp as it was.
        if (list != null && list.size() > 0) {
          for (Conversation.Info info : list) {
            ChatInfo chatInfo = ChatInfo.toChatInfo(info);
            datas.add(chatInfo);
          }
          lastUpdateTimestamp = rsp.getLastUpdateTimestamp();
        }
        refreshDatas(datas);
      }

      @Override
      public void onFaild(String msg) {
        if (!TextUtils.isEmpty(msg)) {
          Utils.Toast(msg);
        } else {
          Utils.Toast("会话列表获取失败，请稍候尝试");
        }
      }
    });

  }

  private void refreshDatas(List<ChatInfo> chatInfos) {
    List<CommonListEntity> datas = toContactCommonEntity(chatInfos);
    initData(datas);
  }


  private List<CommonListEntity> toContactCommonEntity(List<ChatInfo> list) {

    List<CommonListEntity> datas = new ArrayList<>();

    if (list != null) {
      for (ChatInfo chatInfo : list) {
        CommonListEntity entity = new CommonListEntity();
        entity.setAvatar(chatInfo.getAvatar());
        // Type 1 uses the receiver as the id and every other type uses the conversation id, which
        // is also stored separately for every entity.
        if (chatInfo.getType() == 1) {
          entity.setId(chatInfo.getReceiver());
        }else {
          entity.setId(chatInfo.getConversionId());
        }
        entity.setConversationType(ConversationType.directionOfValue(chatInfo.getType()));
        entity.setName(chatInfo.getName());
        entity.setPinyin(PinyinUtils.getSurnamePinyin(entity.getName()));
        entity.setGroupUsers(chatInfo.getGroupUserList());
        entity.setCnversationID(chatInfo.getConversionId());
        // only conversation types 1 and 2 are listed
        if (chatInfo.getType() == 1 ||
            chatInfo.getType() == 2 ) {
          datas.add(entity);
        }
      }
    }

    return datas;

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  private void initData(List<CommonListEntity> contactEntities) {

    // Rows and headers are cleared before adding, so repeated loads do not stack entries; the
    // header is then added back with its button area shown.
    getAdapter().clear();
    getAdapter().removeAllHeader();
    getAdapter().addAll(contactEntities);

    getView().addHeader(true);

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

}
