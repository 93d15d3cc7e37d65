// Stand-in for the WebRTC media engine (native org.webrtc peer connection): it does the
// offer/answer bookkeeping of one call with placeholder session descriptions (SDP text), reports
// one local host candidate per media section, and carries no audio or video. Members are those
// the call service uses.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PeerConnection {

    /** Hears of the local candidates, gathered (on the main thread) once a description is made. */
    public interface Observer {
        void onIceCandidate(String sdpMid, int sdpMLineIndex, String candidate);
    }

    private final boolean video;
    private final Observer observer;
    private final long sessionId = Math.abs(new Random().nextLong());
    private String localDescription;
    private String remoteDescription;
    private final List<String> remoteCandidates = new ArrayList<>();
    private boolean closed;

    public PeerConnection(boolean video, Observer observer) {
        this.video = video;
        this.observer = observer;
    }

    /** A session description offering audio, and video if this connection was made with video. */
    public String createOffer() {
        checkOpen();
        localDescription = description("offer");
        gatherCandidates();
        return localDescription;
    }

    /** The answer to the remote offer: the media both sides offer. Needs the remote offer first. */
    public String createAnswer() {
        checkOpen();
        if (remoteDescription == null) {
            throw new IllegalStateException("no remote offer");
        }
        localDescription = description("answer");
        gatherCandidates();
        return localDescription;
    }

    /** Takes the other side's offer or answer; text that is no session description is refused. */
    public void setRemoteDescription(String sdp) {
        checkOpen();
        if (sdp == null || !sdp.startsWith("v=0") || !sdp.contains("\nm=audio")) {
            throw new IllegalArgumentException("not a session description");
        }
        remoteDescription = sdp;
    }

    public void addIceCandidate(String sdpMid, int sdpMLineIndex, String candidate) {
        checkOpen();
        remoteCandidates.add(sdpMid + ":" + sdpMLineIndex + ":" + candidate);
    }

    public int getRemoteCandidateCount() {
        return remoteCandidates.size();
    }

    /** Both descriptions are set: media would flow. */
    public boolean isConnected() {
        return !closed && localDescription != null && remoteDescription != null;
    }

    /** Video flows when both sides put a video section in their descriptions. */
    public boolean hasVideo() {
        return isConnected() && localDescription.contains("\nm=video") && remoteDescription.contains("\nm=video");
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
    }

    private void gatherCandidates() {
        String[] mids = localDescription.contains("\nm=video") ? new String[] {"audio", "video"} : new String[] {"audio"};
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int i = 0; i < mids.length && !closed; i++) {
                observer.onIceCandidate(mids[i], i, "candidate:" + (i + 1) + " 1 udp 2122260223 127.0.0.1 " + (50000 + i) + " typ host");
            }
        });
    }

    private String description(String kind) {
        boolean withVideo = video && (remoteDescription == null || remoteDescription.contains("\nm=video"));
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(" 1 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append("a=type:").append(kind).append("\r\n")
                .append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                .append("a=rtpmap:111 opus/48000/2\r\n");
        if (withVideo) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n")
                    .append("a=rtpmap:96 VP8/90000\r\n");
        }
        return sdp.toString();
    }
}
