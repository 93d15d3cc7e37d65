package com.im.bm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.util.ActivityUtil;
import com.framework.mvp.expansion.BaseActivity;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.ui.chat.ChatFragment;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.contact.AddContactActivity;
import com.im.bm.ui.contact.ContactFragment;
import com.im.bm.ui.group.CreateGroupActivity;
import com.im.bm.ui.mine.MineFragment;
import com.im.bm.utils.DownloadUtils;
import com.im.bm.utils.MessageUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen: chats, contacts and the user's own page in three tabs, with the unread count,
 * the friend-request count and the update red point on the tabs. Its "+" opens adding a contact
 * and creating a group. Reopened with the action "createGroup" after a group is made, it opens
 * the new group's chat.
 */
public class MainActivity extends BaseActivity {

    private static final int TAB_CHAT = 0;
    private static final int TAB_CONTACT = 1;
    private static final int TAB_MINE = 2;

    private ViewPager pager;
    private TextView title;
    private TextView[] tabs;
    private TextView chatBadge;
    private TextView contactBadge;
    private View mineRedPoint;

    /** The user has opened About since the update was found, so its red point is read. */
    private boolean readUpDataRed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = findViewById(R.id.main_pager);
        title = findViewById(R.id.main_title);
        tabs = new TextView[]{findViewById(R.id.main_tab_chat), findViewById(R.id.main_tab_contact), findViewById(R.id.main_tab_mine)};
        chatBadge = findViewById(R.id.main_chat_badge);
        contactBadge = findViewById(R.id.main_contact_badge);
        mineRedPoint = findViewById(R.id.main_mine_red_point);

        final List<Fragment> fragments = Arrays.asList(ChatFragment.getInstance(), ContactFragment.getInstance(), MineFragment.getInstance());
        // The contacts tab refreshes its red points when it is shown, which the pager reports
        // through setUserVisibleHint.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> pager.setCurrentItem(index, false));
        }
        findViewById(R.id.main_add).setOnClickListener(this::showAddMenu);
        selectTab(TAB_CHAT);
        // A screen made again (after a rotation) does not open the group's chat a second time.
        if (savedInstanceState == null) {
            openCreatedGroup(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openCreatedGroup(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkRedPointShow();
        showUpdateRedPoint();
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
        title.setText(tabs[position].getText());
        findViewById(R.id.main_add).setVisibility(position == TAB_MINE ? View.GONE : View.VISIBLE);
    }

    /**
     * A group made on the create-group screens comes back here with its id, name, the chosen
     * members and who refused; its chat opens on top of the chat list.
     */
    @SuppressWarnings("unchecked")
    private void openCreatedGroup(Intent intent) {
        if (intent == null || !"createGroup".equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        pager.setCurrentItem(TAB_CHAT, false);
        ArrayList<String> identifiers = (ArrayList<String>) extras.getSerializable("identifiers");
        // the create screens hand over the chosen members; the creator is a member too
        String mine = BmUserCache.getInstance().getBMUser().getIdentifier();
        if (!identifiers.contains(mine)) {
            identifiers.add(mine);
        }
        PPMessageActivity.startActivity(this, extras.getString("conversionId"), extras.getString("name"),
                identifiers, extras.getString("refuseUserInfo"));
    }

    private void showAddMenu(View anchor) {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.main_menu_add_contact));
        items.add(getString(R.string.main_menu_create_group));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        final QMUIListPopup popup = new QMUIListPopup(this, QMUIListPopup.DIRECTION_NONE, adapter);
        popup.create(QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, 200), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                if (position == 0) {
                    ActivityUtil.next(MainActivity.this, AddContactActivity.class);
                } else {
                    ActivityUtil.next(MainActivity.this, CreateGroupActivity.class);
                }
            }
        });
        popup.show(anchor);
    }

    /** Shows the unread message count on the chats tab; none when it is 0. */
    public void checkTotalUnReadcountShow(long count) {
        if (count > 0) {
            chatBadge.setText(count > 99 ? "99+" : String.valueOf(count));
            chatBadge.setVisibility(View.VISIBLE);
        } else {
            chatBadge.setVisibility(View.GONE);
        }
    }

    /** Shows the count of friend requests not yet looked at on the contacts tab. */
    public void checkRedPointShow() {
        MessageUtils.checkContactApplyShow(contactBadge);
    }

    /** The update red point has been seen: it goes from the tab, and from About. */
    public void readUpDataRed() {
        readUpDataRed = true;
        showUpdateRedPoint();
    }

    public boolean isReadUpDataRed() {
        return readUpDataRed;
    }

    private void showUpdateRedPoint() {
        mineRedPoint.setVisibility(DownloadUtils.hasNewUpData && !readUpDataRed ? View.VISIBLE : View.GONE);
    }
}
