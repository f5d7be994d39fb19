// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): thrown when settings cannot be applied.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
}
