// Stand-in for the Wasu video SDK's generic result bean.
package com.nornezo.upm.beans;

public class GenericBean<T> {
    public int code;
    public String msg;
    public T data;
}
