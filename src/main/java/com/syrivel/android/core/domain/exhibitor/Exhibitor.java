/*
 * Exhibitor record built through static factories that set the name and at most one of the main or
 * featured flags.
 */
package com.syrivel.android.core.domain.exhibitor;

public class Exhibitor {

  private int id;

  private String name;

  private boolean featured;

  private boolean main;

  public static Exhibitor build(String name) {
    Exhibitor e = new Exhibitor();
    e.name = name;
    return e;
  }

  /**
   * main has no setter, so this factory is the only way to get a main exhibitor; id stays 0 until
   * setId is called.
   */
  public static Exhibitor buildMainExhibitor(String name) {
    Exhibitor e = build(name);
    e.main = true;
    return e;
  }

  public static Exhibitor buildFeaturedExhibitor(String name) {
    Exhibitor e = build(name);
    e.featured = true;
    return e;
  }

  public boolean isFeatured() {
    return featured;
  }

  public boolean isMain() {
    return main;
  }

  public String getName() {
    return name;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setFeatured(boolean featured) {
    this.featured = featured;
  }

  public int getId() {
    return id;
  }
}
