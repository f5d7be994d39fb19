/*
 * Process-wide singleton that maps each PropertyElement to one problem description; adding again
 * replaces the old text, and a lookup with none recorded returns null.
 */
package com.elvoNor.propedit.inspection;

import com.elvoNor.propedit.structure.PropertyElement;

import java.util.HashMap;

public class InspectionManager {
  private static InspectionManager ourInstance = new InspectionManager();
  /**
   * Lookups depend on PropertyElement's equals and hashCode.
   */
  HashMap problemsMap = new HashMap();

  public static InspectionManager getInstance() {
    return ourInstance;
  }

  private InspectionManager() {
  }

  public void addProblemDescription(PropertyElement element, String description) {
    problemsMap.put(element, description);
  }


  public String getProblemDescription(PropertyElement element) {
    return (String) problemsMap.get(element);
  }


  public void removeProblemDescription(PropertyElement element) {
    problemsMap.remove(element);
  }

}
