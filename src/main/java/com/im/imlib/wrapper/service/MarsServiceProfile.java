package com.im.imlib.wrapper.service;

/**
 * Where the links go and how their frames are marked: every long-link frame starts with
 * {@link #magic()} and {@link #productID()}; the long link dials {@link #longLinkHost()} on the first
 * of {@link #longLinkPorts()}, the short link the task's host on {@link #shortLinkPort()}.
 */
public interface MarsServiceProfile {

    short magic();

    short productID();

    String longLinkHost();

    int[] longLinkPorts();

    int shortLinkPort();
}
