package com.im.bm.crypt;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.util.KeyHelper;

/**
 * Generates the key material of a device through libsignal's KeyHelper.
 */
public class DeviceKeyBundleUtils {

    /**
     * A new identity and registration id, a signed pre-key with id {@code signedPreKeyId}, and
     * {@code preKeyCount} one-time pre-keys numbered from {@code signedPreKeyId} on (the caller
     * advances that counter by the count after each upload, so ids are not reused). The address
     * (name, device id) the keys are made for takes no part in generating them.
     */
    public static DeviceKeyBundle generateDeviceKeyBundle(String name, int deviceId,
                                                          int signedPreKeyId, int preKeyCount)
            throws InvalidKeyException {
        IdentityKeyPair identityKeyPair = KeyHelper.generateIdentityKeyPair();
        int registrationId = KeyHelper.generateRegistrationId(false);
        return new DeviceKeyBundle(identityKeyPair, registrationId,
                KeyHelper.generateSignedPreKey(identityKeyPair, signedPreKeyId),
                KeyHelper.generatePreKeys(signedPreKeyId, preKeyCount));
    }
}
