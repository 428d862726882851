// Part of the replacement for the platform SDK's retrofit layer: methods returning the maker's lightrx Observable run
// the call when subscribed.
package com.bytedance.retrofit2;

import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Subscriber;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class LightRxCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        Type inner = Types.firstArgument(returnType);
        final boolean wantsResponse = getRawType(inner) == SsResponse.class;
        final Type responseType = wantsResponse ? Types.firstArgument(inner) : inner;
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(final Call<Object> original) {
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        Call<Object> call = original.clone();
                        SsResponse<Object> response;
                        try {
                            response = call.execute();
                        } catch (Throwable t) {
                            subscriber.onError(t);
                            return;
                        }
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (wantsResponse) {
                            subscriber.onNext(response);
                        } else if (!response.isSuccessful()) {
                            subscriber.onError(new HttpResponseException(response.code(), response.raw().getReason()));
                            return;
                        } else if (response.body() == null) {
                            subscriber.onError(new NullPointerException("Response body is null: " + response));
                            return;
                        } else {
                            subscriber.onNext(response.body());
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        };
    }
}
