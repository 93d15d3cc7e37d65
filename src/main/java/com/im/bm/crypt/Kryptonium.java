package com.im.bm.crypt;

import com.im.bm.crypt.db.LocalSignalProtocolStore;

import org.whispersystems.libsignal.DuplicateMessageException;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.InvalidMessageException;
import org.whispersystems.libsignal.LegacyMessageException;
import org.whispersystems.libsignal.NoSessionException;
import org.whispersystems.libsignal.SessionBuilder;
import org.whispersystems.libsignal.SessionCipher;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.UntrustedIdentityException;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.protocol.SignalMessage;

/**
 * One-to-one Signal encryption over a local store: builds sessions from remote pre-key bundles,
 * encrypts for a remote device and decrypts what a remote device sent.
 */
public class Kryptonium {
    private final LocalSignalProtocolStore store;

    public Kryptonium(LocalSignalProtocolStore store) {
        this.store = store;
    }

    /** Starts (or restarts) the session with the remote device from its published keys. */
    public void storeRemoteDeviceKeys(RemoteDeviceKeys remoteDeviceKeys)
            throws InvalidKeyException, UntrustedIdentityException {
        new SessionBuilder(store, remoteDeviceKeys.getAddress())
                .process(remoteDeviceKeys.getPreKeyBundle());
    }

    /**
     * A PreKeySignalMessage (type 3) until the remote device has answered, a SignalMessage (type
     * 2) afterwards.
     */
    public CiphertextMessage encryptFor(byte[] plaintext, SignalProtocolAddress address)
            throws UntrustedIdentityException {
        return new SessionCipher(store, address).encrypt(plaintext);
    }

    /** Decrypts the first message of a session the remote device started; this builds the session. */
    public byte[] decryptFrom(PreKeySignalMessage message, SignalProtocolAddress address)
            throws DuplicateMessageException, LegacyMessageException, InvalidMessageException,
            InvalidKeyIdException, InvalidKeyException, UntrustedIdentityException {
        return new SessionCipher(store, address).decrypt(message);
    }

    public byte[] decryptFrom(SignalMessage message, SignalProtocolAddress address)
            throws InvalidMessageException, DuplicateMessageException, LegacyMessageException,
            NoSessionException, UntrustedIdentityException {
        return new SessionCipher(store, address).decrypt(message);
    }
}
