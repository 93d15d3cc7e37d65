package com.im.bm.ui.contact;

import android.os.Bundle;
import android.view.View;

import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;

public class PhoneContactActivity extends BaseNavigationBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("手机通讯录");
        setLeftDrawable(R.drawable.ic_back_black);
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_phone_contact, null);
        // commit() runs asynchronously, so fragment_container only has to be in the inflated
        // layout by the time the transaction executes. This adds a new fragment only on the first
        // view creation; a restored fragment is reused otherwise.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,new PhoneContactFragment()).commit();
        }
        return view;
    }
}
