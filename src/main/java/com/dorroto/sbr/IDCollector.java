package com.dorroto.sbr;

/**
 * Collects IDs during an export.
 */
interface IDCollector {
  
  void add (String id);
  void remove (String id);
  
  boolean contains (String id);
  
  void finish (boolean isCollectIDs);
  
  void clear();
  
}
