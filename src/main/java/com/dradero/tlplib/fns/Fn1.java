package com.dradero.tlplib.fns;

/**
 * A function of no arguments that gives an A; the bridges pass it to build their views lazily.
 */
public interface Fn1<A> {
  A run();
}
