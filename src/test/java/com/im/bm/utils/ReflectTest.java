/*
 * Exercises Reflect in two ways. The first reads private fields hop by hop, from an object into
 * the anonymous object it holds. The second overwrites the status_ field of an already built
 * protobuf message so that its getter returns the new enum.
 */
package com.im.bm.utils;

import static org.junit.Assert.assertEquals;

import com.bm.common.proto.Contact;

import org.junit.Test;

/** The two uses of Reflect: reading a private field (BaseCallback) and changing a built protobuf message (friend requests). */
public class ReflectTest {

    static class Task {
        private final Object builder = new Object() {
            private final String request = "req";
        };
    }

    @Test
    public void readsPrivateFieldsThroughAChain() {
        Object builder = Reflect.on(new Task()).field("builder").get();
        assertEquals("req", Reflect.on(builder).field("request").get());
    }

    @Test
    public void aBuiltRequestTurnsAgreed() {
        Contact.ContactApplyInfo info = Contact.ContactApplyInfo.newBuilder()
                .setStatus(Contact.ContactApplyStatus.APPLYING).build();
        // The generated field holds the enum's number, not the enum, so getNumber() is what gets
        // written.
        Reflect.on(info).set("status_", Contact.ContactApplyStatus.AGREED.getNumber());
        assertEquals(Contact.ContactApplyStatus.AGREED, info.getStatus());
    }
}
