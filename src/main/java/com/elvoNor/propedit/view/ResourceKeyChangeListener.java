/*
 * Receives ResourceKeyChangeEvent notifications through its single keyChanged method.
 */
package com.elvoNor.propedit.view;

public interface ResourceKeyChangeListener {
  public void keyChanged(ResourceKeyChangeEvent event);
}
