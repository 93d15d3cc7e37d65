/*
 * Serializable value holding one ICE candidate update: an id, the media stream id, the m-line
 * index and the candidate SDP text. Each has a plain getter and setter, and nothing is validated,
 * so nulls and any index pass through unchanged.
 */
package com.im.bm.webrtc.ringrtc;

import java.io.Serializable;

public class IceUpdateMessage implements Serializable {

    /**
     * Fields are package-private, so code in this package can read or change them without going
     * through the accessors.
     */
    String id;
    String sdpMid;
    int sdpMlineIndex;
    String sdp;

    public IceUpdateMessage(String id, String sdpMid, int sdpMlineIndex, String sdp) {
        this.id = id;
        this.sdpMid = sdpMid;
        this.sdpMlineIndex = sdpMlineIndex;
        this.sdp = sdp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSdpMid() {
        return sdpMid;
    }

    public void setSdpMid(String sdpMid) {
        this.sdpMid = sdpMid;
    }

    public int getSdpMlineIndex() {
        return sdpMlineIndex;
    }

    public void setSdpMlineIndex(int sdpMlineIndex) {
        this.sdpMlineIndex = sdpMlineIndex;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }
}
