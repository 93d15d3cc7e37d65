/*
 * Pairs each contact relation with a fixed int code that getValue returns.
 */
package com.im.bm.model.entity;

public enum ContactRelation {
    DEF( 0 ),
    FRIEND( 1 ),
    STRANGE( 2 );

    int value;

    ContactRelation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
