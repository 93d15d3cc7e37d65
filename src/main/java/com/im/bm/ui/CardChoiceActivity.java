package com.im.bm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.common.util.log.LogUtil;
import com.im.bm.R;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.permission.DialogManager;

/**
 * Picks a contact's or a group's card to send in a chat: the groups page and the contacts page,
 * each switching to the other from its header. A chosen card is confirmed in a dialog, which
 * hands it back to the chat (result 110) with an optional note.
 */
public class CardChoiceActivity extends BaseNavigationBarActivity implements CardSwitchListener {

    private static final String TAG = "CardChoiceActivity";

    /** The request code the chat screen reads the card back under. */
    public static final int EXTRA_CARD_REQUEST_CODE = 25;

    public static void startActivity(Activity context, String conversationId) {
        Intent intent = new Intent(context, CardChoiceActivity.class);
        intent.putExtra("conversationId", conversationId);
        context.startActivityForResult(intent, EXTRA_CARD_REQUEST_CODE);
    }

    private final Fragment[] fragments = {GroupCardFragment.getInstance(), ContactCardFragment.getInstance()};

    /** The chat the card goes to; its name and avatar head the confirm dialog. */
    private ChatInfo chatInfo;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_card_choice, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.main_card_title));
        setLeftDrawable(R.drawable.ic_back);
        // A chat not stored here yet has no ChatInfo; its cards cannot be confirmed.
        SessionModel.getInstance(SessionModel.class).getConversation(getIntent().getStringExtra("conversationId"))
                .subscribe(info -> chatInfo = info, error -> LogUtil.i(TAG, "no stored chat: " + error.getMessage()));
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
                if (restored != null) {
                    fragments[i] = restored;
                }
            }
        }
        onSwitch(1);
    }

    /** Both pages stay (the other one hidden), so an answer for the page left still finds its list. */
    @Override
    public void onSwitch(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fragment_container, fragments[index], String.valueOf(index));
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onItemClick(ContactEntity contact, GroupInfo group) {
        if (chatInfo != null) {
            DialogManager.showDialog(this, chatInfo, contact, group);
        }
    }
}
