package com.im.bm.crypt;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.ecc.ECPublicKey;
import org.whispersystems.libsignal.state.PreKeyBundle;

/**
 * The public keys a remote device published, as handed out by the key server: enough to start a
 * Signal session with that device.
 */
public class RemoteDeviceKeys {
    private final SignalProtocolAddress address;
    private final PreKeyBundle preKeyBundle;

    public RemoteDeviceKeys(SignalProtocolAddress address, int registrationId, int preKeyId,
                            ECPublicKey preKey, int signedPreKeyId, ECPublicKey signedPreKey,
                            byte[] signedPreKeySignature, IdentityKey identityKey) {
        this.address = address;
        this.preKeyBundle = new PreKeyBundle(registrationId, address.getDeviceId(), preKeyId, preKey,
                signedPreKeyId, signedPreKey, signedPreKeySignature, identityKey);
    }

    public SignalProtocolAddress getAddress() {
        return address;
    }

    public PreKeyBundle getPreKeyBundle() {
        return preKeyBundle;
    }
}
