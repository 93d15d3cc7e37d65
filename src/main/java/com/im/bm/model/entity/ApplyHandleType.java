/*
 * Two constants, ADD and REDUCE, giving a direction of change.
 */
package com.im.bm.model.entity;

/**
 * 多文件由加减状态
 */
public enum ApplyHandleType {
    ADD,REDUCE
}
