/*
 * Embeds the IDE's splitter component inside a plain JPanel so the rest of the plugin can use it
 * without compiling against either of the package locations the class has had. The splitter is
 * created reflectively and then configured through the setters below. Those setters forward by
 * name to the splitter and clear the delegate on the first failure, turning later calls into
 * no-ops.
 */
package com.elvoNor.propedit.wrapped;

import com.intellij.openapi.application.ApplicationInfo;

import java.awt.BorderLayout;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JPanel;

// Wraps the IDE's Splitter, loaded by reflection from the package matching the build number
public class WrappedSplitter extends JPanel {

 /**
  * The reflectively created splitter. It is null when creation failed or after any forwarded call
  * threw.
  */
 JComponent delegate = null;

 public WrappedSplitter(boolean vertical, float proportion) {
  // BorderLayout lets the single child added without a constraint fill the whole panel.
  super(new BorderLayout());

  if (Integer.parseInt(ApplicationInfo.getInstance().getBuildNumber()) > 2000) {
   try {
    Class clazz = Class.forName("com.intellij.openapi.ui.Splitter");
    delegate = (JComponent)clazz.newInstance();
    // The orientation and proportion are applied before the component is added. If either setter
    // fails, delegate becomes null, add then throws into the catch, and the panel is left empty.
    setOrientation(vertical);
    setProportion(proportion);
    add(delegate);
   }
   catch (Exception ex) {
    System.out.println(ex.getMessage());
   }
  }
  else {
   try {
    Class clazz = Class.forName("com.intellij.ui.Splitter");
    delegate = (JComponent)clazz.newInstance();
    setOrientation(vertical);
    setProportion(proportion);
    add(delegate);
   }
   catch (Exception ex) {
   }
  }
 }

 public void setShowDividerControls(boolean showDividerControls) {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("setShowDividerControls", new Class[] {Boolean.TYPE});
    wrappedMethod.invoke(delegate, new Object[] {showDividerControls ? Boolean.TRUE : Boolean.FALSE});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public void setOrientation(boolean verticalSplit) {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("setOrientation", new Class[] {Boolean.TYPE});
    wrappedMethod.invoke(delegate, new Object[] {verticalSplit ? Boolean.TRUE : Boolean.FALSE});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public void setFirstComponent(JComponent component) {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("setFirstComponent", new Class[] {JComponent.class});
    wrappedMethod.invoke(delegate, new Object[] {component});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public void setSecondComponent(JComponent component) {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("setSecondComponent", new Class[] {JComponent.class});
    wrappedMethod.invoke(delegate, new Object[] {component});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public void setProportion(float proportion) {
  if (delegate != null) {
   try {
    // Float.TYPE matches a primitive float parameter, and invoke unboxes the Float.
    Method wrappedMethod = delegate.getClass().getMethod("setProportion", new Class[] {Float.TYPE});
    wrappedMethod.invoke(delegate, new Object[] {new Float(proportion)});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public void setDividerWidth(int width) {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("setDividerWidth", new Class[] {Integer.TYPE});
    // Integer.TYPE targets a primitive int parameter, and the boxed value is unwrapped by invoke.
    wrappedMethod.invoke(delegate, new Object[] {new Integer(width)});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }
}
