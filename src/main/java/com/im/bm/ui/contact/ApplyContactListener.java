/*
 * Callback from a contact-application row to its host for agreeing or refusing.
 */
package com.im.bm.ui.contact;

import com.bm.common.proto.Contact;

public interface ApplyContactListener {
    void agree(Contact.ContactApplyInfo rsp);

    void refuse(Contact.ContactApplyInfo rsp);
}
