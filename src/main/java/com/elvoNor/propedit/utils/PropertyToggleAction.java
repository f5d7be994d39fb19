package com.elvoNor.propedit.utils;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.Method;

import javax.swing.Icon;

/**
 * Toggles a boolean bean property of a target object. For the property "autoScrollToSource" it
 * calls isAutoScrollToSource() and setAutoScrollToSource(boolean) on the target.
 */
public class PropertyToggleAction extends ToggleAction {
    private static Logger log = Logger.getInstance(PropertyToggleAction.class.getName());
    private Object target;
    private String name;

    public PropertyToggleAction(String text, String description, Icon icon, Object target, String property) {
        super(text, description, icon);
        this.target = target;
        this.name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
    }

    /**
     * A missing or failing getter counts as not selected.
     */
    public boolean isSelected(AnActionEvent e) {
        try {
            Method getter = target.getClass().getMethod("is" + name, new Class[0]);
            return ((Boolean) getter.invoke(target, new Object[0])).booleanValue();
        } catch (Exception exc) {
            log.error(exc);
            return false;
        }
    }

    public void setSelected(AnActionEvent e, boolean state) {
        try {
            Method setter = target.getClass().getMethod("set" + name, new Class[]{boolean.class});
            setter.invoke(target, new Object[]{Boolean.valueOf(state)});
        } catch (Exception exc) {
            log.error(exc);
        }
    }
}
