package com.im.bm.crypt;

import java.util.List;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;

/**
 * The key material made for this device: identity key pair, registration id, one signed pre-key
 * and a batch of one-time pre-keys. Stored locally and published (public halves) to the server.
 */
public class DeviceKeyBundle {
    private final IdentityKeyPair identityKeyPair;
    private final int registrationId;
    private final SignedPreKeyRecord signedPreKey;
    private final List<PreKeyRecord> preKeys;

    public DeviceKeyBundle(IdentityKeyPair identityKeyPair, int registrationId,
                           SignedPreKeyRecord signedPreKey, List<PreKeyRecord> preKeys) {
        this.identityKeyPair = identityKeyPair;
        this.registrationId = registrationId;
        this.signedPreKey = signedPreKey;
        this.preKeys = preKeys;
    }

    public IdentityKeyPair getIdentityKeyPair() {
        return identityKeyPair;
    }

    public int getRegistrationId() {
        return registrationId;
    }

    public SignedPreKeyRecord getSignedPreKey() {
        return signedPreKey;
    }

    public List<PreKeyRecord> getPreKeys() {
        return preKeys;
    }
}
