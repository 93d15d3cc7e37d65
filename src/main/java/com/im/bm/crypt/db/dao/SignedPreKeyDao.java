/*
 * Declares storing, listing, fetching, deleting and counting signed pre-key records identified by
 * an integer id.
 */
package com.im.bm.crypt.db.dao;

import com.im.bm.crypt.db.SignedPreKeyEntity;

import java.util.List;

public interface SignedPreKeyDao {

    void insert(SignedPreKeyEntity signedPreKeyEntity);

    List<SignedPreKeyEntity> queryAll();

    SignedPreKeyEntity queryById(int id);

    void deleteById(int id);

    int queryCountById(int id);
}
