/*
 * Declares an empty public class with no fields or methods.
 */
package com.bytedance.android.livesdk.stub;

public class StubB {

}
