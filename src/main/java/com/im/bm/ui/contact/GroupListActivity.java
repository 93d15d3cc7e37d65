/*
 * Hosts the group chat list screen: a navigation bar titled "群聊" with a back icon, and a
 * GroupListFragment placed in fragment_container.
 */
package com.im.bm.ui.contact;

import android.os.Bundle;
import android.view.View;

import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;

public class GroupListActivity extends BaseNavigationBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("群聊");
        setLeftDrawable(R.drawable.ic_back_black);
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_group_list, null);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new GroupListFragment())
                    .commit();
        }
        return view;
    }
}
