// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a settings page shown in the host's Settings dialog.
package com.intellij.openapi.options;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface Configurable {
    String getDisplayName();

    Icon getIcon();

    String getHelpTopic();

    JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    void reset();

    void disposeUIResources();
}
