/*
 * Turns Atom entry elements into Tweet objects appended to a list the caller supplies, as a SAX
 * content handler. startElement maps each local name to a TwitterElementType, starts a Tweet when
 * an entry opens and reads link attributes inside it. characters collects text, and endElement
 * stores it into the current Tweet for title, published and name, then appends the Tweet when its
 * entry closes.
 */
package com.syrivel.android.core.appdriver.items.widgets.twitter;

import com.syrivel.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TwitterXmlHandler extends DefaultHandler {

  private static final Logger __log = Logger.getLogger();

  // ===========================================================
  // Fields
  // ===========================================================
  private ArrayList<Tweet> _tweets;
  /**
   * Recomputed from the local name in both startElement and endElement, so the end of a parent
   * element is not handled as its last child.
   */
  private TwitterElementType _currentElement;
  /**
   * Text collected since the most recent start tag; for an element with children it holds only
   * what follows the last child's start.
   */
  private String _currentValue = null;
  protected String _linkType = "";
  protected String _linkHref = "";

  /**
   * Non-null only between an entry's start and end, so title, link, published and name elements
   * outside any entry, such as the feed's own title, are ignored.
   */
  private Tweet _currentTweet = null;

  // ===========================================================
  // Constructors
  // ===========================================================
  public TwitterXmlHandler(ArrayList<Tweet> tweets) {
    this._tweets = tweets;
  }

  // ===========================================================
  // Getter & Setter
  // ===========================================================
  public ArrayList<Tweet> getTweets() {
    return this._tweets;
  }

  // ===========================================================
  // Methods
  // ===========================================================
  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    this._currentValue = "";
    try {
      // Locale.ENGLISH keeps the uppercasing independent of the device language; in a Turkish
      // locale link would become LİNK and match no constant.
      this._currentElement = TwitterElementType.valueOf(
          TwitterElementType.class, localName.toUpperCase(Locale.ENGLISH));
    } catch (IllegalArgumentException iea) {
      this._currentElement = TwitterElementType.SKIP;
      if (__log.isLogged()) {
        __log.w(TwitterXmlHandler.class, "Unknown node: " + localName);
      }
    }

    switch (this._currentElement) {
    case ENTRY:
      this._currentTweet = new Tweet();
      break;
    case LINK:
      if (this._currentTweet != null) {
        // rel=alternate supplies the entry's link and rel=image its avatar URL; other link kinds
        // are ignored.
        if ("alternate".equals(attributes.getValue("rel"))) {
          this._linkType = new String("alternate");
          this._currentTweet.setLink(attributes.getValue("href"));
        } else if ("image".equals(attributes.getValue("rel"))) {
          this._currentTweet.setImageUrl(attributes.getValue("href"));
        }
      }
      break;
    default:
      break;
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    // The parser may hand an element's text over in several pieces; startElement clears them.
    this._currentValue += new String(ch, start, length);
  }

  @Override
  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    try {
      this._currentElement = TwitterElementType.valueOf(
          TwitterElementType.class, localName.toUpperCase(Locale.ENGLISH));
    } catch (IllegalArgumentException iea) {
      this._currentElement = TwitterElementType.SKIP;
    }
    switch (this._currentElement) {
    case FEED:
      if (__log.isLogged()) {
        __log.d(TwitterXmlHandler.class, this._tweets.toString());
      }
      break;
    case TITLE:
      if (this._currentTweet != null) {
        this._currentTweet.setMessage(this._currentValue);
      }
      break;
    case ENTRY:
      // Each entry is appended as soon as it closes, so entries finished before a parse error
      // remain in the caller's list.
      this._tweets.add(this._currentTweet);
      this._currentTweet = null;
      break;
    case PUBLISHED:
      if (this._currentTweet != null) {
        this._currentTweet.setDate(this._currentValue);
      }
      break;
    case NAME:
      if (this._currentTweet != null) {
        this._currentTweet.setAuthor(this._currentValue);
      }
      break;
    default:
      break;
    }
  }
}
