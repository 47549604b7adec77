/*
 * Stand-in for the app's EaseUI RxBus: an event bus over RxJava 1 (2 = unread counts changed).
 */
package com.hyphenate.easeui;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
	private static final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

	public static Observable<Object> toObservable() {
		return bus;
	}

	public static void send(Object event) {
		bus.onNext(event);
	}
}
