package com.syrivel.android.core.utils;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Eases {@link #equals(Object)} method implementation.
 */
public class SherpaEqualsBuilder {

  /**
   * Every call delegates to a commons-lang EqualsBuilder. Once one comparison fails, later appends
   * are skipped and isEquals stays false until reset.
   */
  private final EqualsBuilder builder;

  public SherpaEqualsBuilder() {
    this.builder = new EqualsBuilder();
  }

  public SherpaEqualsBuilder append(boolean arg0, boolean arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  /**
   * Arrays are compared element by element. Two null arrays count as equal, and arrays of
   * different length are unequal.
   */
  public SherpaEqualsBuilder append(boolean[] arg0, boolean[] arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(byte arg0, byte arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(byte[] arg0, byte[] arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(char arg0, char arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(char[] arg0, char[] arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  /**
   * Doubles are compared by their long bits, so NaN equals NaN and 0.0 differs from -0.0.
   */
  public SherpaEqualsBuilder append(double arg0, double arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(double[] arg0, double[] arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(float arg0, float arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(float[] arg0, float[] arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(int arg0, int arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(int[] arg0, int[] arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(long arg0, long arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(long[] arg0, long[] arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  /**
   * Object arguments that are arrays are compared element-wise; other objects are compared with
   * equals().
   */
  public SherpaEqualsBuilder append(Object arg0, Object arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(Object[] arg0, Object[] arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(short arg0, short arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  public SherpaEqualsBuilder append(short[] arg0, short[] arg1) {
    builder.append(arg0, arg1);
    return this;
  }

  /**
   * Pass the result of super.equals so that a false there makes the whole result false.
   */
  public SherpaEqualsBuilder appendSuper(boolean arg0) {
    builder.appendSuper(arg0);
    return this;
  }

  public boolean isEquals() {
    return builder.isEquals();
  }

  /**
   * Restores isEquals to true so the builder can be reused.
   */
  public void reset() {
    builder.reset();
  }

  @Override
  public String toString() {
    return builder.toString();
  }
}
