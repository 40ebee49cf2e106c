package com.dorroto.sbr;

/** 
  * An exception which is thrown when an operation
  * has been cancelled
  */  
public class CancellationException extends RuntimeException {
}
