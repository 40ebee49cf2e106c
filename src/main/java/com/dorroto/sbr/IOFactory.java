/*
 * Walks a matcher's parent chain: it builds a slash-separated tag path below a stop matcher, or
 * finds the nearest matcher that has a data root.
 */
package com.dorroto.sbr;

class IOFactory {

  void appendPath (StringBuffer buf, Matcher stop, Matcher matcher) {
    if (matcher != stop) {
      appendPath (buf, stop, matcher.getParent());
      buf.append ('/');
      buf.append (matcher.getTagName());
    }
  }

  Matcher getRoot (Matcher matcher) {
    while (matcher != null) {
      if (matcher.getDataRoot() != null) {
        return matcher;
      }
      matcher = matcher.getParent();
    }
    throw new IllegalStateException ("Matcher has no data root");
  }

}
