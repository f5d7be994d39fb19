// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): walks the project's content files.
package com.intellij.openapi.roots;

public interface FileIndex {
    boolean iterateContent(ContentIterator iterator);
}
