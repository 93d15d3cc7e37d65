/*
 * Contract for a view set up with a length and gravity, then given the current position.
 */
package com.common.component.rollviewpager;

public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
