// Stand-in for WebRTC's org.webrtc.CapturerObserver (the sink a video capturer feeds). The code
// only names the type (com.im.bm.webrtc.ringrtc.CameraControl) and calls none of its members.
package org.webrtc;

public interface CapturerObserver {
}
