/*
 * Shows the conversations a message can be forwarded to, as a list fragment whose presenter owns
 * the adapter and loads the data. The fragment supplies the row view holder, the layout config and
 * one header row with a contact entry, a new-group entry and a button area. setChoiceMode swaps
 * that header and then sets the adapter's mode; the button area is shown for single choice and
 * hidden for multiple choice. Clicks on the contact entry go to the host through
 * fragmentwitchListener as onSwitch(1).
 */
package com.im.bm.ui.forward.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.R;
import com.im.bm.ui.group.CreateGroupActivity;
import com.lqr.optionitemview.OptionItemView;

import java.util.List;

@RequiresPresenter(ConversationSelectFragmentPresenter.class)
public class ConversationSelectFragment extends BaseListFragment<ConversationSelectFragmentPresenter, ConversationSelectFragment> {

  private static final String TAG = "ConversationSelectFragment";

  /**
   * Assigned only when the header view is inflated, so it stays null until then and addHeader
   * checks it before changing visibility.
   */
  View btn_rl;

  public FragmentwitchListener fragmentwitchListener;

  /**
   * Created on the first addHeader call and reused afterwards, so every later call re-adds the
   * same header object with its flag updated.
   */
  RecyclerArrayAdapter.ItemView headerItemView;



  @Override
  public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
    return new CommonListViewholder(parent);
  }

  public List<CommonListEntity> getSelectedItems() {
    return getPresenter().getSelectedItems();
  }

  public int getChoiceMode() {
    return getPresenter().getAdapter().getmChoiceMode();
  }

  public void setFragmentwitchListener(FragmentwitchListener fragmentwitchListener) {
    this.fragmentwitchListener = fragmentwitchListener;
  }


  @Override
  public ListConfig getConfig() {
    // Loading more and the starting progress indicator are turned off, since the presenter fills
    // the whole list in one pass.
    return super.getConfig().setContainerLayoutRes(R.layout.fragment_conversation_select)
            .setLoadmoreAble(false).setStartWithProgress(false)      ;
  }

  /**
   * Any mode other than 3 or 2 leaves the header and the adapter's mode unchanged.
   */
  public void setChoiceMode(int mode) {

    // 3: single choice, 2: multiple choice
    if (mode == 3){
      // Expects a header at index 0, which initData adds after each data load; it is removed so
      // the rebuilt header does not stack on top of it.
      getPresenter().getAdapter().removeHeader(getPresenter().getAdapter().getHeader(0));
      addHeader(true);
      getPresenter().getAdapter().setChoiceMode(mode);
    }else if (mode == 2){
      getPresenter().getAdapter().removeHeader(getPresenter().getAdapter().getHeader(0));
      addHeader(false);
      getPresenter().getAdapter().setChoiceMode(mode);
    }


  }

  public static ConversationSelectFragment getInstance() {
    ConversationSelectFragment sf = new ConversationSelectFragment();
    return sf;
  }

  public void addHeader(boolean isShowBtn) {

    if (headerItemView==null) {
      headerItemView = new ConversationHeader(isShowBtn);
    }
    ((ConversationHeader)headerItemView).isShowBtn = isShowBtn;
    // When the header view already exists its button area is toggled directly, because
    // onCreateView may not run again for the reused header.
    if (btn_rl!=null) {
      if (isShowBtn) {
        btn_rl.setVisibility(View.VISIBLE);
      }else {
        btn_rl.setVisibility(View.GONE);
      }
    }
    getPresenter().getAdapter().addHeader(headerItemView);
  }

  class ConversationHeader implements RecyclerArrayAdapter.ItemView{
    public boolean isShowBtn = false;

    public ConversationHeader(boolean isShowBtn) {
      this.isShowBtn = isShowBtn;
    }

    @Override
    public void onBindView(View headerView) {

    }

    @Override
    public View onCreateView(ViewGroup parent) {
      View headerView = getLayoutInflater().inflate(R.layout.item_conversation_header, null);
      // Kept in a fragment field so that addHeader can toggle the button area after the view has
      // been created.
      btn_rl = headerView.findViewById(R.id.btn_rl);
      if (isShowBtn) {
        btn_rl.setVisibility(View.VISIBLE);
      } else {
        btn_rl.setVisibility(View.GONE);
      }
      OptionItemView rl_contact = headerView.findViewById(R.id.rl_contact);
      rl_contact.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(fragmentwitchListener!=null) {
            fragmentwitchListener.onSwitch(1);
          }
        }
      });
      OptionItemView rl_news_group = headerView.findViewById(R.id.rl_group);
      rl_news_group.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CreateGroupActivity.startCreateGroupActivity(getActivity());
        }
      });
      return headerView;
    }

  }

}
