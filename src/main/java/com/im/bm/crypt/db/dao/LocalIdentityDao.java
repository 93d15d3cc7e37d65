/*
 * Declares saving and reading the local identity row and its registration id.
 */
package com.im.bm.crypt.db.dao;

import com.im.bm.crypt.db.LocalIdentityEntity;

public interface LocalIdentityDao {

    void setLocalIdentity(LocalIdentityEntity localIdentity);

    LocalIdentityEntity query();

    int queryRegistrationId();
}
