// Part of the replacement for the platform SDK's retrofit layer: methods returning RxJava 2
// Observable/Single/Flowable/Maybe run the call when subscribed.
package com.bytedance.retrofit2;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

final class RxJava2CallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> raw = getRawType(returnType);
        // Return types other than Observable, Single, Flowable and Maybe get null here, so
        // Completable is not adapted. Retrofit's own RxJava 2 adapter also accepts Completable.
        if (raw != Observable.class && raw != Single.class && raw != Flowable.class && raw != Maybe.class) {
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
            public Object adapt(Call<Object> call) {
                Observable<Object> observable = create(call, wantsResponse);
                if (raw == Single.class) {
                    return observable.singleOrError();
                }
                if (raw == Maybe.class) {
                    return observable.singleElement();
                }
                if (raw == Flowable.class) {
                    return observable.toFlowable(BackpressureStrategy.LATEST);
                }
                return observable;
            }
        };
    }

    private static Observable<Object> create(final Call<Object> original, final boolean wantsResponse) {
        return Observable.create(emitter -> {
            Call<Object> call = original.clone();
            emitter.setCancellable(call::cancel);
            SsResponse<Object> response;
            try {
                response = call.execute();
            } catch (Throwable t) {
                emitter.tryOnError(t);
                return;
            }
            if (wantsResponse) {
                emitter.onNext(response);
            } else if (!response.isSuccessful()) {
                emitter.tryOnError(new HttpResponseException(response.code(), response.raw().getReason()));
                return;
            } else if (response.body() == null) {
                emitter.tryOnError(new NullPointerException("Response body is null: " + response));
                return;
            } else {
                emitter.onNext(response.body());
            }
            emitter.onComplete();
        });
    }
}
