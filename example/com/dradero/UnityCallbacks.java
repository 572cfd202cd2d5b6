/*
 * Builds a dynamic proxy for any listener interface that prints each call it gets, tagged with a
 * label.
 */
package com.dradero;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/** Plays Unity's AndroidJavaProxy: a listener that prints every callback that comes back. */
public final class UnityCallbacks {
  public static <T> T printing(final String who, Class<T> type) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      // Object's methods are answered locally: equals by identity, toString as the label plus the
      // interface name, and any other, such as hashCode, with 0.
      if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("toString") ? who + " " + type.getName() : 0;
      System.out.println(who + " <- " + method.getName() + (args == null ? "" : Arrays.toString(args)));
      // Always returns null, which fits void callbacks.
      return null;
    }));
  }
}
