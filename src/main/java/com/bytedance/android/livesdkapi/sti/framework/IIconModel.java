/*
 * Generic icon model type that declares only the EntryEvent values Start, End and Skip.
 */
package com.bytedance.android.livesdkapi.sti.framework;

public interface IIconModel<STATE> {

  enum EntryEvent{
    Start,
    End,
    Skip
  }
}
