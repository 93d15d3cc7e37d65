/*
 * Backs every libsignal store call with a DAO of one CryptoKeysDatabase. The local identity maps
 * to local_identity, remote identities to trusted_identities, one-time and signed pre-keys to
 * their own tables, and sessions to a table keyed by remote name and device id. Each load builds a
 * new libsignal object from the stored bytes, so a change to a loaded record lasts only if it is
 * stored again. SessionBuilder and SessionCipher in Kryptonium drive these calls. The group
 * sender-key store shares the same database and is reached through getSenderKey.
 */
package com.im.bm.crypt.db;

import com.im.bm.crypt.db.dao.LocalIdentityDao;
import com.im.bm.crypt.db.dao.PreKeyDao;
import com.im.bm.crypt.db.dao.SessionDao;
import com.im.bm.crypt.db.dao.SignedPreKeyDao;
import com.im.bm.crypt.db.dao.TrustedKeyDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SessionRecord;
import org.whispersystems.libsignal.state.SignalProtocolStore;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;

/**
 * libsignal's identity, pre-key, signed pre-key and session stores over the Room tables of a
 * CryptoKeysDatabase; the sender keys of groups live in the LocalSenderKeyStore over the same
 * database. Records are kept serialized and parsed again on every load.
 */
public class LocalSignalProtocolStore implements SignalProtocolStore {

    /** The local identity is one row, always written under this id so a new one replaces the old. */
    private static final int LOCAL_IDENTITY_ID = 1;

    /** Device ids handed out by the server are positive, so excluding 0 lists every device. */
    private static final int NO_DEVICE = 0;

    private final LocalIdentityDao mLocalIdentityDao;
    private final TrustedKeyDao mTrustedKeyDao;
    private final PreKeyDao mPreKeyDao;
    private final SignedPreKeyDao mSignedPreKeyDao;
    private final SessionDao mSessionDao;
    /**
     * Built over the sender-key DAO of the same database, so group sender keys sit in the same
     * per-user file as the pairwise keys.
     */
    private final LocalSenderKeyStore mSenderKeyStore;

    public LocalSignalProtocolStore(CryptoKeysDatabase db) {
        mLocalIdentityDao = db.getLocalIdentityDao();
        mTrustedKeyDao = db.getTrustedKeyDao();
        mPreKeyDao = db.getPreKeyDao();
        mSignedPreKeyDao = db.getSignedPreKeyDao();
        mSessionDao = db.getSessionDao();
        mSenderKeyStore = new LocalSenderKeyStore(db.getSenderDao());
    }

    public LocalSenderKeyStore getSenderKey() {
        return mSenderKeyStore;
    }

    /**
     * Not part of libsignal's interface: it must run before any session is built or decrypted,
     * because libsignal reads the identity key pair and registration id back through the two
     * methods below.
     */
    public void setLocalIdentity(IdentityKeyPair identityKeyPair, int registrationId) {
        mLocalIdentityDao.setLocalIdentity(
                new LocalIdentityEntity(LOCAL_IDENTITY_ID, registrationId, identityKeyPair.serialize()));
    }

    // ---- IdentityKeyStore

    @Override
    public IdentityKeyPair getIdentityKeyPair() {
        LocalIdentityEntity entity = mLocalIdentityDao.query();
        if (entity == null || entity.getIdentityKeyPair() == null) {
            // Null means setLocalIdentity has not run yet for this database.
            return null;
        }
        try {
            return new IdentityKeyPair(entity.getIdentityKeyPair());
        } catch (InvalidKeyException e) {
            // The bytes came from IdentityKeyPair.serialize(), so a parse failure means the stored
            // row is damaged; it is raised as an error rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public int getLocalRegistrationId() {
        // Reads the registration id from the same local_identity row that setLocalIdentity wrote
        // together with the key pair.
        return mLocalIdentityDao.queryRegistrationId();
    }

    /**
     * Keeps the first identity seen for a name (the table ignores later ones). Returns true when the
     * given key differs from the one already kept for this address.
     */
    @Override
    public boolean saveIdentity(SignalProtocolAddress address, IdentityKey identityKey) {
        // The old key is read before the insert, so the result compares against the key kept so
        // far; for example, the first save for an address returns false because stored is null.
        IdentityKey stored = getIdentity(address);
        mTrustedKeyDao.insert(new TrustedKeyEntity(address.getName(), address.getDeviceId(),
                identityKey.serialize()));
        return stored != null && !stored.equals(identityKey);
    }

    /** Trust on first use: an address with no kept identity is trusted, else the key must match. */
    @Override
    public boolean isTrustedIdentity(SignalProtocolAddress address, IdentityKey identityKey,
                                     Direction direction) {
        // Direction is ignored, so sending and receiving are judged by the same rule.
        IdentityKey stored = getIdentity(address);
        return stored == null || stored.equals(identityKey);
    }

    @Override
    public IdentityKey getIdentity(SignalProtocolAddress address) {
        TrustedKeyEntity entity = mTrustedKeyDao.queryByNameAndDeviceId(address.getName(),
                address.getDeviceId());
        if (entity == null || entity.getIdentityKey() == null) {
            return null;
        }
        try {
            // Offset 0, because the column holds exactly the bytes of IdentityKey.serialize() with
            // nothing in front.
            return new IdentityKey(entity.getIdentityKey(), 0);
        } catch (InvalidKeyException e) {
            throw new AssertionError(e);
        }
    }

    // ---- PreKeyStore

    @Override
    public PreKeyRecord loadPreKey(int preKeyId) throws InvalidKeyIdException {
        PreKeyEntity entity = mPreKeyDao.queryByPreKeyId(preKeyId);
        if (entity == null || entity.getPreKeyRecord() == null) {
            // libsignal raises this when a PreKeySignalMessage names a pre-key id that was never
            // stored or has already been removed.
            throw new InvalidKeyIdException("No such prekey: " + preKeyId);
        }
        try {
            return new PreKeyRecord(entity.getPreKeyRecord());
        } catch (IOException e) {
            // Bytes that cannot be parsed are reported the same way as a missing id.
            throw new InvalidKeyIdException(e);
        }
    }

    @Override
    public void storePreKey(int preKeyId, PreKeyRecord record) {
        mPreKeyDao.insertPreKey(new PreKeyEntity(preKeyId, record.serialize()));
    }

    @Override
    public boolean containsPreKey(int preKeyId) {
        return mPreKeyDao.countByPreKeyId(preKeyId) > 0;
    }

    @Override
    public void removePreKey(int preKeyId) {
        // libsignal calls this after it decrypts a PreKeySignalMessage that used this pre-key, so
        // each one-time pre-key serves a single incoming session.
        mPreKeyDao.deleteByPreKeyId(preKeyId);
    }

    // ---- SignedPreKeyStore

    @Override
    public SignedPreKeyRecord loadSignedPreKey(int signedPreKeyId) throws InvalidKeyIdException {
        SignedPreKeyEntity entity = mSignedPreKeyDao.queryById(signedPreKeyId);
        if (entity == null || entity.getSignedPreKeyRecord() == null) {
            throw new InvalidKeyIdException("No such signed prekey: " + signedPreKeyId);
        }
        try {
            return new SignedPreKeyRecord(entity.getSignedPreKeyRecord());
        } catch (IOException e) {
            throw new InvalidKeyIdException(e);
        }
    }

    @Override
    public List<SignedPreKeyRecord> loadSignedPreKeys() {
        List<SignedPreKeyRecord> records = new ArrayList<>();
        for (SignedPreKeyEntity entity : mSignedPreKeyDao.queryAll()) {
            // A row without bytes is skipped and the rest of the list is still returned; a row
            // that fails to parse stops the whole load.
            if (entity.getSignedPreKeyRecord() == null) {
                continue;
            }
            try {
                records.add(new SignedPreKeyRecord(entity.getSignedPreKeyRecord()));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return records;
    }

    @Override
    public void storeSignedPreKey(int signedPreKeyId, SignedPreKeyRecord record) {
        mSignedPreKeyDao.insert(new SignedPreKeyEntity(signedPreKeyId, record.serialize()));
    }

    @Override
    public boolean containsSignedPreKey(int signedPreKeyId) {
        return mSignedPreKeyDao.queryCountById(signedPreKeyId) > 0;
    }

    @Override
    public void removeSignedPreKey(int signedPreKeyId) {
        mSignedPreKeyDao.deleteById(signedPreKeyId);
    }

    // ---- SessionStore

    /** A copy of the stored session, or a fresh empty one when there is none. */
    @Override
    public SessionRecord loadSession(SignalProtocolAddress address) {
        SessionEntity entity = mSessionDao.queryByAddress(address.getName(), address.getDeviceId());
        if (entity != null && entity.getSession() != null) {
            try {
                return new SessionRecord(entity.getSession());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        // An empty record rather than null, because libsignal calls methods on whatever this
        // returns; containsSession is the call that tells "no session" apart from an existing one.
        return new SessionRecord();
    }

    /** Every device id with a stored session under this name. */
    @Override
    public List<Integer> getSubDeviceSessions(String name) {
        // Passes NO_DEVICE as the device id to leave out; for example, sessions for devices 1 and
        // 2 under a name give the list [1, 2].
        return mSessionDao.queryDeviceIds(name, NO_DEVICE);
    }

    @Override
    public void storeSession(SignalProtocolAddress address, SessionRecord record) {
        // libsignal stores the whole record after each encrypt and decrypt, so the row for this
        // name and device id must end up holding the latest bytes.
        mSessionDao.insert(new SessionEntity(address.getName(), address.getDeviceId(),
                record.serialize()));
    }

    @Override
    public boolean containsSession(SignalProtocolAddress address) {
        return mSessionDao.queryCountByAddress(address.getName(), address.getDeviceId()) > 0;
    }

    @Override
    public void deleteSession(SignalProtocolAddress address) {
        mSessionDao.deleteByAddress(address.getName(), address.getDeviceId());
    }

    @Override
    public void deleteAllSessions(String name) {
        // Removes the sessions of every device under the name, not just those of one address.
        mSessionDao.deleteByAddressName(name);
    }
}
