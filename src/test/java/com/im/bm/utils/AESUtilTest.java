/*
 * Round-trips JSON message text through AESUtil, using a conversation id as the key string. The
 * tests expect two encryptions of the same text to differ, the same id to restore the text, and
 * another id to either throw GeneralSecurityException or yield different text. Input that is not
 * ciphertext must throw.
 */
package com.im.bm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.GeneralSecurityException;

import org.junit.Test;

/** Messages of conversations without end-to-end encryption, keyed by the conversation id (BMHelper / MessageHandler). */
public class AESUtilTest {
    /**
     * Mixes non-ASCII and ASCII characters, so multi-byte text must survive the round trip.
     */
    private static final String TEXT = "{\"originText\":\"你好 hello\",\"atMembers\":[]}";

    @Test
    public void theConversationIdDecryptsWhatItEncrypted() throws Exception {
        String wire = AESUtil.aesEncryptString(TEXT, "conv-42");
        assertNotEquals(TEXT, wire);
        assertNotEquals("a fresh IV each time", wire, AESUtil.aesEncryptString(TEXT, "conv-42"));
        assertEquals(TEXT, AESUtil.aesDecryptString(wire, "conv-42"));
    }

    @Test
    public void anotherConversationIdDoesNotDecrypt() throws Exception {
        String wire = AESUtil.aesEncryptString(TEXT, "conv-42");
        // A wrong key may throw or may produce other text, and either outcome passes.
        try {
            assertNotEquals(TEXT, AESUtil.aesDecryptString(wire, "conv-43"));
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test(expected = GeneralSecurityException.class)
    public void textThatIsNotAnAesMessageIsRefused() throws Exception {
        AESUtil.aesDecryptString("plain words", "conv-42");
    }
}
