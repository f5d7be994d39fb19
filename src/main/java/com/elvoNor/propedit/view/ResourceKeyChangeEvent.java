/*
 * Event object that reports a changed resource key, either by its name together with a flag saying
 * whether focus should move on, or as a PropertyItem.
 */
package com.elvoNor.propedit.view;

import com.elvoNor.propedit.structure.PropertyItem;

import java.util.EventObject;

public class ResourceKeyChangeEvent extends EventObject {
  private String keyName;
  private PropertyItem propertyItem;
  private boolean transferFocus;

  public ResourceKeyChangeEvent(Object source, String value, boolean transferFocus) {
    super(source);
    this.keyName = value;
    this.transferFocus = transferFocus;
  }

  /**
   * Shorthand that keeps focus in place.
   */
  public ResourceKeyChangeEvent(Object source, String value) {
    this(source, value, false);
  }

  /**
   * Leaves keyName null and transferFocus false, so receivers of this form must read
   * getPropertyItem instead.
   */
  public ResourceKeyChangeEvent(Object source, PropertyItem propertyItem) {
    super(source);
    this.setPropertyItem(propertyItem);
  }

  public String getKeyName() {
    return keyName;
  }

  public void setKeyName(String keyName) {
    this.keyName = keyName;
  }

  public PropertyItem getPropertyItem() {
    return propertyItem;
  }

  public void setPropertyItem(PropertyItem propertyItem) {
    this.propertyItem = propertyItem;
  }

  public boolean isTransferFocus() {
    return transferFocus;
  }

  public void setTransferFocus(boolean transferFocus) {
    this.transferFocus = transferFocus;
  }
}
