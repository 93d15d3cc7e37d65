package com.im.bm.crypt.db;

/**
 * Makes the Signal protocol store of a user's key database.
 */
public class SignalProtocolStoreFactory {

    public static LocalSignalProtocolStore createLocalSignalProtocolStore(CryptoKeysDatabase db) {
        return new LocalSignalProtocolStore(db);
    }
}
