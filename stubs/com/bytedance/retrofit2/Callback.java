// Replacement for the platform SDK's retrofit Callback.
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
