/*
 * Wraps Commons Lang HashCodeBuilder so hashCode methods can fold fields in one chain. Each append
 * passes its value to the wrapped builder, which mixes it into a running total, and returns this;
 * toHashCode returns that total. The total depends on the order of appends, so hashCode must
 * append the same fields as the matching equals for equal objects to get equal hash codes.
 */
package com.syrivel.android.core.utils;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class SherpaHashCodeBuilder {

  /**
   * The running total lives in this builder and there is no reset, so each hash computation needs
   * a new instance.
   */
  private final HashCodeBuilder builder;

  public SherpaHashCodeBuilder() {
    this.builder = new HashCodeBuilder();
  }

  public SherpaHashCodeBuilder append(boolean value) {
    builder.append(value);
    return this;
  }

  public SherpaHashCodeBuilder append(boolean[] array) {
    builder.append(array);
    return this;

  }

  public SherpaHashCodeBuilder append(byte value) {
    builder.append(value);
    return this;
  }

  public SherpaHashCodeBuilder append(byte[] array) {
    builder.append(array);
    return this;

  }

  public SherpaHashCodeBuilder append(char value) {
    builder.append(value);
    return this;
  }

  public SherpaHashCodeBuilder append(char[] array) {
    builder.append(array);
    return this;

  }

  /**
   * Doubles are hashed through Double.doubleToLongBits, matching how SherpaEqualsBuilder compares
   * them.
   */
  public SherpaHashCodeBuilder append(double value) {
    builder.append(value);
    return this;
  }

  public SherpaHashCodeBuilder append(double[] array) {
    builder.append(array);
    return this;

  }

  public SherpaHashCodeBuilder append(float value) {
    builder.append(value);
    return this;
  }

  public SherpaHashCodeBuilder append(float[] array) {
    builder.append(array);
    return this;

  }

  public SherpaHashCodeBuilder append(int value) {
    builder.append(value);
    return this;
  }

  public SherpaHashCodeBuilder append(int[] array) {
    builder.append(array);
    return this;

  }

  public SherpaHashCodeBuilder append(long value) {
    builder.append(value);
    return this;
  }

  public SherpaHashCodeBuilder append(long[] array) {
    builder.append(array);
    return this;

  }

  /**
   * The library handles a null object and hashes arrays by their contents rather than their
   * identity.
   */
  public SherpaHashCodeBuilder append(Object object) {
    builder.append(object);
    return this;
  }

  public SherpaHashCodeBuilder append(Object[] array) {
    builder.append(array);
    return this;

  }

  public SherpaHashCodeBuilder append(short value) {
    builder.append(value);
    return this;
  }

  public SherpaHashCodeBuilder append(short[] array) {
    builder.append(array);
    return this;

  }

  /**
   * Folds the value of super.hashCode into the total so parent-class state contributes.
   */
  public SherpaHashCodeBuilder appendSuper(int superHashCode) {
    builder.appendSuper(superHashCode);
    return this;
  }

  /**
   * Returns the current total and can be called again; further appends change it.
   */
  public int toHashCode() {
    return builder.toHashCode();
  }

  @Override
  public String toString() {
    return builder.toString();
  }
}
