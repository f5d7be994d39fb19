// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a JFrame "Usages" holding the usage views as tabs.
package com.intellij.usageView;

import com.intellij.openapi.project.Project;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class UsageViewManagerImpl extends UsageViewManager {
    final Project project;
    private final JTabbedPane tabs = new JTabbedPane();
    private JFrame frame;

    UsageViewManagerImpl(Project project) {
        this.project = project;
    }

    public UsageView addContent(String contentName, UsageViewDescriptor descriptor, boolean isReusable,
                                boolean isOpenInNewTab, boolean isLockable, boolean toSelect,
                                boolean isShowCancelButton) {
        // In this stub every call adds a new, selected tab, and isReusable, isOpenInNewTab,
        // isLockable, toSelect and isShowCancelButton are ignored, whereas IntelliJ uses them to
        // reuse an existing tab and to choose whether the new tab is selected.
        UsageViewImpl view = new UsageViewImpl(this, descriptor);
        tabs.addTab(contentName, view.getComponent());
        tabs.setSelectedComponent(view.getComponent());
        if (frame == null) {
            frame = new JFrame("Usages");
            frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            frame.getContentPane().add(tabs);
            frame.setSize(800, 350);
            frame.setLocationByPlatform(true);
        }
        frame.setVisible(true);
        frame.toFront();
        return view;
    }

    public void closeContent(UsageView usageView) {
        if (usageView instanceof UsageViewImpl) {
            tabs.remove(((UsageViewImpl) usageView).getComponent());
        }
        if (tabs.getTabCount() == 0 && frame != null) {
            frame.setVisible(false);
        }
    }

    public JTabbedPane getTabs() {
        return tabs;
    }
}
