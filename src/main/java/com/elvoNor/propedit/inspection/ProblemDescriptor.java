/*
 * Wraps one PropertyElement, and its equality and hash code come entirely from that element, so
 * two descriptors are equal when their elements are.
 */
package com.elvoNor.propedit.inspection;

import com.elvoNor.propedit.structure.PropertyElement;

public class ProblemDescriptor {
  private PropertyElement propertyElement;

  public PropertyElement getPropertyElement() {
    return propertyElement;
  }

  public void setPropertyElement(PropertyElement propertyElement) {
    this.propertyElement = propertyElement;
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof ProblemDescriptor))
      return false;
    ProblemDescriptor descriptor = (ProblemDescriptor) obj;
    // propertyElement must be set before equals or hashCode is called, or a NullPointerException
    // results.
    if (!propertyElement.equals(descriptor.propertyElement))
      return false;
    return true;
  }

  public int hashCode() {
    return propertyElement.hashCode();
  }
}
