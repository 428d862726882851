/*
 * Process-wide publish/subscribe hub: post pushes any object into one subject, and register
 * returns a stream of only the posted events of the given type.
 */
package com.bytedance.android.livesdk.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class EventBus {
  private static volatile EventBus instance;

  /**
   * Serialized so concurrent post calls reach subscribers one at a time; subscribers see only
   * events posted after subscribing.
   */
  private final Subject<Object> subject = PublishSubject.create().toSerialized();

  private EventBus() {
  }

  public static EventBus getInstance() {
    if (instance == null) {
      synchronized (EventBus.class) {
        if (instance == null) {
          instance = new EventBus();
        }
      }
    }
    return instance;
  }

  public void post(Object event) {
    subject.onNext(event);
  }

  public <T> Observable<T> register(Class<T> eventClass) {
    return subject.ofType(eventClass);
  }
}
