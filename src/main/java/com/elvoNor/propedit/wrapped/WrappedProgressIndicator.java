/*
 * Puts a thin façade over the IDE's current progress indicator, reached entirely through
 * reflection so that one binary can run against builds where ProgressManager lives in different
 * packages. The constructor resolves the manager for the running build and keeps its indicator in
 * delegate. Each public method then looks up the same-named method on delegate and invokes it. Any
 * failure permanently disables the wrapper, after which every call is a no-op that returns false,
 * "", 0 or null.
 */
package com.elvoNor.propedit.wrapped;

import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ModalityState;

import java.lang.reflect.Method;

public class WrappedProgressIndicator {

 /**
  * The indicator obtained at construction, or null when none could be resolved. Apart from the
  * constructor, it is only ever written with null, so once cleared it stays cleared for the life
  * of this wrapper.
  */
 Object delegate = null;

 /**
  * The build number picks which package to load ProgressManager from. A build number above 2000,
  * for example, selects com.intellij.openapi.progress. Any reflective failure in either branch
  * falls into the empty catch and leaves delegate null.
  */
 public WrappedProgressIndicator() {
  // ProgressManager moved to another package after build 2000
  if (Integer.parseInt(ApplicationInfo.getInstance().getBuildNumber()) > 2000) {
   try {
    // getInstance is static, so it is invoked with a null target. getProgressIndicator is then
    // resolved on the manager's runtime class.
    Class clazz = Class.forName("com.intellij.openapi.progress.ProgressManager");
    Method method = clazz.getMethod("getInstance");
    Object progressManager = method.invoke(null);
    method = progressManager.getClass().getMethod("getProgressIndicator");
    delegate = method.invoke(progressManager);
   } catch (Exception e) {
   }
  }
  else {
   try {
    Class clazz = Class.forName("com.intellij.progress.ProgressManager");
    Method method = clazz.getMethod("getInstance");
    Object progressManager = method.invoke(null);
    method = progressManager.getClass().getMethod("getProgressIndicator");
    delegate = method.invoke(progressManager);
   } catch (Exception e) {
   }
  }
 }

 public void start() {
  if (delegate != null) {
   try {
    // The method is resolved by name on the delegate's runtime class at every call, not cached.
    // getMethod only finds public methods, including inherited ones.
    Method wrappedMethod = delegate.getClass().getMethod("start");
    wrappedMethod.invoke(delegate);
   }
   catch (Exception e) {
    // Any exception, such as a missing method or one thrown by the indicator itself, drops the
    // delegate. All later calls on this wrapper then skip straight to their defaults.
    delegate = null;
   }
  }
 }

 public void stop() {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("stop");
    wrappedMethod.invoke(delegate);
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public boolean isRunning() {
  boolean result = false;
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("isRunning");
    // The reflective result is unboxed. If the indicator returned null, the resulting
    // NullPointerException is caught below and also clears delegate, and false is returned.
    result = ((Boolean)wrappedMethod.invoke(delegate)).booleanValue();
   }
   catch (Exception e) {
    delegate = null;
   }
  }
  return result;
 }

 public void cancel() {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("cancel");
    wrappedMethod.invoke(delegate);
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public boolean isCanceled() {
  boolean result = false;
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("isCanceled");
    result = ((Boolean)wrappedMethod.invoke(delegate)).booleanValue();
   }
   catch (Exception e) {
    delegate = null;
   }
  }
  return result;
 }

 public void setText(String text) {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("setText", new Class[] {String.class});
    wrappedMethod.invoke(delegate, new Object[] {text});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public String getText() {
  // "" is returned only when there is no delegate or the call fails. A null text from the
  // indicator is passed through as null.
  String result = "";
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("getText");
    result = ((String)wrappedMethod.invoke(delegate));
   }
   catch (Exception e) {
    delegate = null;
   }
  }
  return result;
 }

 public void setText2(String text) {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("setText2", new Class[] {String.class});
    wrappedMethod.invoke(delegate, new Object[] {text});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public String getText2() {
  String result = "";
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("getText2");
    result = ((String)wrappedMethod.invoke(delegate));
   }
   catch (Exception e) {
    delegate = null;
   }
  }
  return result;
 }

 public double getFraction() {
  double result = 0;
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("getFraction");
    result = ((Double)wrappedMethod.invoke(delegate)).doubleValue();
   }
   catch (Exception e) {
    delegate = null;
   }
  }
  return result;
 }

 public void setFraction(double fraction) {
  if (delegate != null) {
   try {
    // Double.TYPE makes getMethod match a primitive double parameter. The boxed Double is
    // unwrapped by Method.invoke.
    Method wrappedMethod = delegate.getClass().getMethod("setFraction", new Class[] {Double.TYPE});
    wrappedMethod.invoke(delegate, new Object[] {new Double(fraction)});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public void pushState() {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("pushState");
    wrappedMethod.invoke(delegate);
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public void popState() {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("popState");
    wrappedMethod.invoke(delegate);
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public void startNonCancelableSection() {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("startNonCancelableSection");
    wrappedMethod.invoke(delegate);
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public void finishNonCancelableSection() {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("finishNonCancelableSection");
    wrappedMethod.invoke(delegate);
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }

 public boolean isModal() {
  boolean result = false;
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("isModal");
    result = ((Boolean)wrappedMethod.invoke(delegate)).booleanValue();
   }
   catch (Exception e) {
    delegate = null;
   }
  }
  return result;
 }

 public ModalityState getModalityState() {
  // Unlike the other getters, the fallback here is null, so callers must handle a missing modality
  // state.
  ModalityState result = null;
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("getModalityState");
    result = ((ModalityState)wrappedMethod.invoke(delegate));
   }
   catch (Exception e) {
    delegate = null;
   }
  }
  return result;
 }

 public boolean isIndeterminate() {
  boolean result = false;
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("isIndeterminate");
    result = ((Boolean)wrappedMethod.invoke(delegate)).booleanValue();
   }
   catch (Exception e) {
    delegate = null;
   }
  }
  return result;
 }

 public void setIndeterminate(boolean indeterminate) {
  if (delegate != null) {
   try {
    Method wrappedMethod = delegate.getClass().getMethod("setIndeterminate", new Class[] {Boolean.TYPE});
    // Boolean.TYPE targets the primitive boolean signature, and the boxed constant is unwrapped by
    // invoke.
    wrappedMethod.invoke(delegate, new Object[] {indeterminate ? Boolean.TRUE : Boolean.FALSE});
   }
   catch (Exception e) {
    delegate = null;
   }
  }
 }
}
