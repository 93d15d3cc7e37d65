/*
 * Shows a group conversation's members in a five-column grid and lets the list be filtered by
 * name. On view creation it reads the conversation id from the launching intent, sets up the grid
 * and requests the group info from GroupMannager. The success callback stores the members and adds
 * "add" and "delete" placeholder entries when the rules allow, then fills the adapter. Tapping a
 * placeholder opens AddGroupMemberActivity and closes this screen, while search filters the stored
 * list.
 */
package com.im.bm.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.component.easyrecycleview.decoration.SpaceDecoration;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.GroupMannager;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.network.BaseCallback;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersPresenter extends NavigationListActivityPresenter<GroupMembersActivity, GroupMember> {
    /**
     * Holds the members from the response plus any appended placeholders; it stays null until a
     * request succeeds, and search returns early while it is null.
     */
    List<GroupMember> groupMembers;
    @Override
    protected void onCreateView(GroupMembersActivity view) {
        super.onCreateView(view);
        final String conversionId = getView().getIntent().getStringExtra("conversionId");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getView(),5);
        // The adapter's span lookup is built for the same column count of 5 as the layout manager,
        // so the two numbers must change together.
        gridLayoutManager.setSpanSizeLookup(getAdapter().obtainGridSpanSizeLookUp(5));
        getView().getListView().addItemDecoration(new SpaceDecoration(Utils.dip2px(5)));
        getView().getListView().setLayoutManager(gridLayoutManager);
        getView().getListView().showRecycler();

        getGroupInfo(conversionId);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GroupMember groupMember = getAdapter().getItem(position);
                // Only the placeholder identifiers trigger navigation; taps on ordinary members do
                // nothing. The list passed on is the adapter's current content, so after a search
                // it holds only the matching entries.
                if(groupMember.getIdentifier().equals("delete")){  //删除  跳转到添加成员页面 type=1 删除成员
                    Bundle bundle = new Bundle();
                    bundle.putString("id",conversionId);
                    bundle.putInt("type",1);
                    bundle.putSerializable("list", (ArrayList) getAdapter().getAllData());
                    Intent intent = new Intent(getView(),AddGroupMemberActivity.class);
                    intent.putExtras(bundle);
                    getView().startActivity(intent);
                    // Closing this screen after launching keeps it off the back stack behind the
                    // member-editing screen.
                    getView().finish();
                }else if(groupMember.getIdentifier().equals("add")){  //添加  跳转到添加成员页面  type = 2 添加成员
                    Bundle bundle = new Bundle();
                    bundle.putString("id",conversionId);
                    bundle.putInt("type",2);
                    bundle.putSerializable("list", (ArrayList) getAdapter().getAllData());
                    Intent intent = new Intent(getView(),AddGroupMemberActivity.class);
                    intent.putExtras(bundle);
                    getView().startActivity(intent);
                    getView().finish();
                }
            }
        });
    }

    public void getGroupInfo(String conversionId){
        GroupMannager.getInstance().getGroupInfo(conversionId, new BaseCallback<GroupInfo>() {
            @Override
            public void onSucc(GroupInfo rsp) {
                initGroupDatas(rsp);
            }

            @Override
            public void onFaild(String msg) {
                // Falls back to a fixed message when the server supplies none, then switches the
                // view to its error state.
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                } else {
                    Utils.Toast("请求失败，请稍候尝试");
                }
                getView().showError();
            }
        });
    }

    private void initGroupDatas(GroupInfo rsp) {
        groupMembers = rsp.getGroupUserList();

        boolean isInGroup = false ;
        // An empty or null list leaves isInGroup false, so no placeholders are appended.
        if(groupMembers!= null && groupMembers.size()>0){
            for(GroupMember groupMember : groupMembers){
                if(groupMember.getIdentifier().equals(BmUserCache.getInstance().getBMUser().getIdentifier())){
                    isInGroup = true ;
                    break;
                }
            }
        }
        // For example, with members A and B, where B is the current user, a manager sees A, B,
        // add, delete and a non-manager sees A, B, add.
        if(isInGroup){
            GroupMember groupMember = new GroupMember();
            groupMember.setIdentifier("add");
            groupMembers.add(groupMember);
            if(rsp.isManager()){  //群管理
                GroupMember deletegroupMember = new GroupMember();
                deletegroupMember.setIdentifier("delete");
                groupMembers.add(deletegroupMember);
            }
        }
        getAdapter().addAll(groupMembers);
    }

    public synchronized void search(String content){
        if(groupMembers == null){
            return;
        }
        // An empty query restores the full stored list, placeholders included.
        if(TextUtils.isEmpty(content)){
            getAdapter().clear();
            getAdapter().addAll(groupMembers);
            return;
        }
        List<GroupMember> results = new ArrayList<>();
        for(GroupMember groupMember : groupMembers){
            // String.contains makes the match case-sensitive and positional anywhere in the name,
            // so "an" matches "Dan" but not "Andy".
            if(AppUtil.getNickName(groupMember.getRemarkName(),groupMember.getFirstName(),groupMember.getLastName()).contains(content)){
                results.add(groupMember);
            }
        }
        getAdapter().clear();
        getAdapter().addAll(results);
    }

}
