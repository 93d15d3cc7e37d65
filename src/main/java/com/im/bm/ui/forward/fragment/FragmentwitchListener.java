/*
 * Callbacks from the conversation list to its host for switching views, a single pick and the
 * selected count.
 */
package com.im.bm.ui.forward.fragment;

public interface FragmentwitchListener {

  void onSwitch(int index);

  void onSingleItemClick(CommonListEntity entity);

  void onMultipleSelectSizeChange(int size);

}
