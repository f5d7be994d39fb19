// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an open project; one instance per project.
package com.intellij.openapi.project;

public interface Project {
}
