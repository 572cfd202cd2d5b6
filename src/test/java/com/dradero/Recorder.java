/*
 * Builds proxy listeners that log each interface call into one shared list.
 */
package com.dradero;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays Unity's AndroidJavaProxy: implements a listener interface and records each call. */
public final class Recorder {
  public final List<String> calls = new ArrayList<>();

  public <T> T listener(Class<T> type) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      // Object methods go to the Recorder itself and are not logged. Other calls log as their name
      // plus bracketed args, such as onAdLoadFailed[2, msg], or just the name when args is null.
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
      return null;
    }));
  }
}
