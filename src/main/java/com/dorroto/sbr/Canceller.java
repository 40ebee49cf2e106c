package com.dorroto.sbr;

/** 
  * An implementor of this interface has a cancel() method
  * which cancels the operation it is assigned to.
  */  
interface Canceller {
  /**
   * Cancels the operation this object is assigned to.
   */
  void cancel();
}
