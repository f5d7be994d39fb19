// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): data by id ("editor", "project"), null when absent.
package com.intellij.openapi.actionSystem;

public interface DataContext {
    Object getData(String dataId);
}
