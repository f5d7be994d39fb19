// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a shortcut of an action.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
}
