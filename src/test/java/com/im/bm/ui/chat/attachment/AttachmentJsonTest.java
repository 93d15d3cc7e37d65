package com.im.bm.ui.chat.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.im.bm.model.entity.FileInfo;

import java.util.HashMap;

import org.junit.Test;

/**
 * Attachments on the wire (J8-J11): the sender stores the attachment's JSON, BMHelper.sendMsg sends
 * it re-written as FileInfo (video as {"preview", "video"}), and the peer's MessageBuilder parses
 * what it gets back into the attachment. The local path never leaves the sender.
 */
public class AttachmentJsonTest {
    private final Gson gson = new Gson();

    /** What BMHelper.sendMsg sends for an attachment that is a FileAttachment. */
    private String wire(FileAttachment attachment) {
        return gson.toJson(gson.fromJson(attachment.toJson(), FileInfo.class));
    }

    @Test
    public void anImageReachesThePeerWithoutItsLocalPath() {
        ImageAttachment sent = new ImageAttachment();
        sent.setUrl("/sdcard/DCIM/a.jpg");
        sent.setName("a.jpg");
        sent.setExt("jpg");
        sent.setSize(2048);
        sent.setWidth(640);
        sent.setHeight(480);
        sent.setUri("http://127.0.0.1:8081/file/1");
        sent.setDigest("0a0b");
        sent.setKey("0c0d");

        String wire = wire(sent);
        assertFalse(wire, wire.contains("sdcard"));
        ImageAttachment got = gson.fromJson(wire, ImageAttachment.class);
        assertNull(got.getUrl());
        assertEquals("a.jpg", got.getName());
        assertEquals("jpg", got.getExt());
        assertEquals(2048, got.getSize());
        assertEquals(640, got.getWidth());
        assertEquals(480, got.getHeight());
        assertEquals("http://127.0.0.1:8081/file/1", got.getUri());
        assertEquals("0a0b", got.getDigest());
        assertEquals("0c0d", got.getKey());
    }

    @Test
    public void aVideoIsSentAsPreviewAndVideo() {
        FileInfo preview = new FileInfo();
        preview.setUri("http://127.0.0.1:8081/file/2");
        preview.setWidth(320);
        FileInfo video = new FileInfo();
        video.setUri("http://127.0.0.1:8081/file/3");
        video.setExt("mp4");
        HashMap<String, FileInfo> map = new HashMap<>();
        map.put("preview", preview);
        map.put("video", video);

        VideoAttachment got = gson.fromJson(gson.toJson(map), VideoAttachment.class);
        assertEquals("http://127.0.0.1:8081/file/2", got.getPreview().getUri());
        assertEquals(320, got.getPreview().getWidth());
        assertEquals("mp4", got.getVideo().getExt());
        assertNull(got.getVideoUrl());
    }
}
