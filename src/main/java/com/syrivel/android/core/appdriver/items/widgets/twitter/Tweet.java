/*
 * Mutable holder for the fields of one feed entry, kept as the strings that were read, the date
 * included, with no parsing or checks. Every field stays null until its setter runs.
 */
package com.syrivel.android.core.appdriver.items.widgets.twitter;

/**
 * One entry of a Twitter feed, as TwitterXmlHandler reads it.
 */
public class Tweet {

  private String _link;
  private String _imageUrl;
  private String _message;
  private String _date;
  private String _author;

  public Tweet() {
  }

  public String getLink() {
    return _link;
  }

  public void setLink(String link) {
    _link = link;
  }

  public String getImageUrl() {
    return _imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    _imageUrl = imageUrl;
  }

  public String getMessage() {
    return _message;
  }

  public void setMessage(String message) {
    _message = message;
  }

  public String getDate() {
    return _date;
  }

  public void setDate(String date) {
    _date = date;
  }

  public String getAuthor() {
    return _author;
  }

  public void setAuthor(String author) {
    _author = author;
  }

  @Override
  public String toString() {
    // Prints every field, and a null field as the word null.
    return "Tweet [_link=" + _link + ", _imageUrl=" + _imageUrl + ", _message=" + _message
        + ", _date=" + _date + ", _author=" + _author + "]";
  }
}
