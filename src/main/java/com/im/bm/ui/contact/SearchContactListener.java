/*
 * Callbacks after a contact search: add the result, or start a temporary session.
 */
package com.im.bm.ui.contact;

import com.bm.common.proto.Contact;

public interface SearchContactListener {
    void onAddContact(Contact.SearchContactRsp rsp);

    void onTempSession();
}
