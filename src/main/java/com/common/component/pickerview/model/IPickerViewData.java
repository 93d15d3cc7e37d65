/*
 * Single-method contract giving the String a picker shows for an item.
 */
package com.common.component.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
