// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): modality marker type; the host has no modality tracking.
package com.intellij.openapi.application;

public class ModalityState {
}
