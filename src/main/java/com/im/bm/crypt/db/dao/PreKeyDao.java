/*
 * Declares storing, deleting, fetching and counting pre-key records keyed by an integer id.
 */
package com.im.bm.crypt.db.dao;

import com.im.bm.crypt.db.PreKeyEntity;

public interface PreKeyDao {

    void insertPreKey(PreKeyEntity preKeyEntity);

    void deleteByPreKeyId(int prekeyId);

    PreKeyEntity queryByPreKeyId(int prekeyId);

    int countByPreKeyId(int prekeyId);
}
