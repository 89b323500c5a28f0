/*
 * Wraps Commons Lang EqualsBuilder so equals methods can chain field comparisons on one object.
 * Each append overload passes the pair to the wrapped builder and returns this, and isEquals
 * reports the combined result after the chain. Once a comparison fails the wrapped builder stays
 * false and later appends cannot change it, so isEquals is true only when every appended pair
 * matched. reset clears that state for reuse.
 */
package com.syrivel.android.core.utils;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Eases {@link #equals(Object)} method implementation.
 */
public class SherpaEqualsBuilder {

  /**
   * Results build up in this one builder across appends until reset is called.
   */
  private final EqualsBuilder builder;

  public SherpaEqualsBuilder() {
    this.builder = new EqualsBuilder();
  }

  public SherpaEqualsBuilder append(boolean lhs, boolean rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(boolean[] lhs, boolean[] rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(byte lhs, byte rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(byte[] lhs, byte[] rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(char lhs, char rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(char[] lhs, char[] rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  /**
   * The library compares doubles by Double.doubleToLongBits, so NaN equals NaN while 0.0 and -0.0
   * differ.
   */
  public SherpaEqualsBuilder append(double lhs, double rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(double[] lhs, double[] rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  /**
   * Floats are compared by Float.floatToIntBits, with the same NaN and signed-zero results as
   * doubles.
   */
  public SherpaEqualsBuilder append(float lhs, float rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(float[] lhs, float[] rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(int lhs, int rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(int[] lhs, int[] rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(long lhs, long rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(long[] lhs, long[] rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  /**
   * The library treats two nulls as equal, one null as unequal, compares arrays element by element
   * and otherwise uses equals.
   */
  public SherpaEqualsBuilder append(Object lhs, Object rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  /**
   * Arrays of different lengths are unequal; elements go through the Object comparison, so nested
   * arrays are compared by content.
   */
  public SherpaEqualsBuilder append(Object[] lhs, Object[] rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(short lhs, short rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  public SherpaEqualsBuilder append(short[] lhs, short[] rhs) {
    builder.append(lhs, rhs);
    return this;
  }

  /**
   * Takes the result of super.equals so parent-class state joins the chain; false makes the whole
   * result false.
   */
  public SherpaEqualsBuilder appendSuper(boolean superEquals) {
    builder.appendSuper(superEquals);
    return this;
  }

  public boolean isEquals() {
    return builder.isEquals();
  }

  public void reset() {
    builder.reset();
  }

  @Override
  public String toString() {
    return builder.toString();
  }
}
