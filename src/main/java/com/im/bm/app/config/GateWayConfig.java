/*
 * Holds the long-link and short-link connection settings the messaging service reads through its
 * profile interface.
 */
package com.im.bm.app.config;

import com.im.imlib.wrapper.service.MarsServiceProfile;

public class GateWayConfig implements MarsServiceProfile {

 public static String LONG_LINK_HOST;
 public static int[] LONG_LINK_PORTS;
 public static int SHORT_LINK_PORT;

 /**
  * Writes static fields, so every instance shares one set of values and the most recent
  * construction wins.
  */
 public GateWayConfig(String longLinkHost, int[] longLinkPorts, int shortLinkPort) {
  LONG_LINK_HOST = longLinkHost;
  LONG_LINK_PORTS = longLinkPorts;
  SHORT_LINK_PORT = shortLinkPort;
 }

 /**
  * Returns a fixed constant.
  */
 @Override public short magic() {
  return 0x110;
 }

 @Override public short productID() {
  return 0xc8;
 }

 @Override public String longLinkHost() {
  return LONG_LINK_HOST;
 }

 @Override public int[] longLinkPorts() {
  return LONG_LINK_PORTS;
 }

 @Override public int shortLinkPort() {
  return SHORT_LINK_PORT;
 }
}
