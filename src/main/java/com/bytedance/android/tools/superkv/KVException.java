/*
 * Unchecked exception that wraps a cause, optionally with a message.
 */
package com.bytedance.android.tools.superkv;

class KVException extends RuntimeException {
  KVException(Throwable t) {
    super(t);
  }
  
  KVException(String msg, Throwable t) {
    super(msg, t);
  }
}
