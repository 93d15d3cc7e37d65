/*
 * Hosts the media history screen for one conversation, with five pages in a tabbed pager sharing
 * one selection mode and one delete bar. initView reads the conversation id from the launch
 * intent, creates one MessageHistoryFragment per tab title and binds them to the tab strip through
 * the pager adapter. The right title button switches selection mode on every page that implements
 * SwitchModel. Pages report their selection through onDeleteShow, and the delete bar stays visible
 * while any page reports one. Tapping the delete icon asks each page to delete, then resets the
 * selection flags and hides the bar.
 */
package com.im.bm.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenbetro.filepicker.adapter.FragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.chat.listener.DeleteListener;
import com.im.bm.ui.chat.listener.SwitchModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManagerActivity extends BaseNavigationBarActivity implements DeleteListener {
    private List<String> mTitleList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    TabLayout mTabLayout;
    ViewPager mViewPager;
    String conversionId;
    FrameLayout fl_delete;
    ImageView iv_delete;
    /**
     * Holds one selection flag per page, keyed by the type index the page reports. A later report
     * for the same index overwrites the earlier one, so the map holds at most one entry per page.
     */
    private HashMap<Integer, Boolean> deleteMap = new HashMap<>();

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_app_local, null);
    }

    /**
     * The extra key written here must match the one initView reads, or conversionId ends up null.
     */
    public static void startMsgManageActivity(Context context, String conversionId) {
        Intent intent = new Intent();
        intent.putExtra("conversionId", conversionId);
        intent.setClass(context, MessageManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle("媒体管理");
        setRightTitle("选择");
        conversionId = getIntent().getStringExtra("conversionId");
        mTabLayout = (TabLayout) findViewById(R.id.tl_myfile);
        mViewPager = (ViewPager) findViewById(R.id.vp_myfile);
        fl_delete = findViewById(R.id.fl_delete);
        iv_delete = findViewById(R.id.iv_delete);
        mTitleList.add("相册");
        mTitleList.add("视频");
        mTitleList.add("文档");
        mTitleList.add("音乐");
        mTitleList.add("其他");
        // Each page gets its tab position (0 to 4) in the same order as the titles above, together
        // with the same conversation id.
        for (int i = 0; i < mTitleList.size(); i++) {
            fragmentList.add(MessageHistoryFragment.newInstance(i, conversionId));
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragmentList, mTitleList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With five pages the limit is 4, so once a page has been created the pager keeps it alive
        // while other tabs are shown.
        mViewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        iv_delete.setOnClickListener(view -> {
            delete();
        });
    }

    private boolean isChoiced = false;

    @Override
    protected void onRightClick() {
        // isChoiced tracks whether selection mode is on. The title always names the action the
        // next tap performs: the cancel title while selecting, the select title otherwise.
        if (!isChoiced) {
            setRightTitle("取消");
        } else {
            setRightTitle("选择");
        }
        isChoiced = !isChoiced;
        switchModel(isChoiced);
    }

    private void switchModel(boolean choiced) {
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof SwitchModel) {
                SwitchModel switchModel = (SwitchModel) fragment;
                switchModel.onSwitchModel(choiced);
            }
        }
        // Leaving selection mode hides the bar at once. Entering it leaves the bar hidden until a
        // page reports a selection.
        if (!choiced) {
            showDelete(false);
        }
    }

    private void delete() {
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof SwitchModel) {
                SwitchModel switchModel = (SwitchModel) fragment;
                switchModel.delete();
            }
        }
        // Clearing after the pages have deleted drops stale true entries, so the next report
        // decides visibility from fresh state only.
        deleteMap.clear();
        showDelete(false);
    }

    @Override
    public void onDeleteShow(int type, boolean isShow) {
        deleteMap.put(type, isShow);
        boolean isShowDelete = false;
        // The bar shows if any page's flag is true. For example, page 0 reports true and page 2
        // reports false: the map is {0=true, 2=false} and the bar shows. When page 0 later reports
        // false, the bar hides.
        for (Map.Entry<Integer, Boolean> entry : deleteMap.entrySet()) {
            if (entry.getValue()) {
                isShowDelete = true;
                break;
            }
        }
        showDelete(isShowDelete);
    }

    private void showDelete(boolean isShow) {
        if (isShow) {
            fl_delete.setVisibility(View.VISIBLE);
        } else {
            fl_delete.setVisibility(View.GONE);
        }
    }
}
