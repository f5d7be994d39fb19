// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an application-level plug-in component.
package com.intellij.openapi.components;

public interface ApplicationComponent {
    String getComponentName();

    void initComponent();

    void disposeComponent();
}
