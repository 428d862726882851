/*
 * Retries OkHttp requests that carry a ParentRetryRequestParam tag. A tagged request whose attempt
 * count is below its retry count is sent. A non-redirect error response, or a connect,
 * connect-timeout or socket-timeout exception, raises the count on the tag and re-enters
 * interceptWithRetry. Once the count reaches the limit, the request is sent one last time with no
 * handling, so its response or exception goes straight to the caller.
 */
package app.retry;

import com.nornezo.sdk2third.bean.ParentRetryRequestParam;
import com.nornezo.sdk2third.utils.AppLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

import app.cache.CacheManager;

/**
 * okhttp重试拦截器，每次请求的时候都会被回调一次 所以实现intercept()方法 如果要实现重试，只需要在intercept()再发起请求即可
 */
public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptWithRetry(chain);
    }

    public Response interceptWithRetry(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        ParentRetryRequestParam param = null;
        // 标志位用于判断此请求是否需要重试，以及最多重试次数
        try {
            // An untagged request, or one whose tag is another type, leaves param null and is sent
            // once.
            param = (ParentRetryRequestParam) request.tag();
        } catch (Exception e) {
        }
        // 如果此请求带重试标准并且失败次数是否小于重试次数
        if (param != null && param.getCurrentCount() < param.getRetryCount()) {

            // A tagged request that does not allow retry on exception is sent once here, with no
            // retry.
            if (!param.isRetryWhenException()) {
                return chain.proceed(request);
            }
            // Other IOException types are not caught and reach the caller without a retry.
            try {
                response = chain.proceed(request);
                // 业务失败需要重试的，也在这里做处理。

                if (!response.isSuccessful()) {
                    // 过滤301跳转
                    if (response.code() != 301 && response.code() != 302) {
                        // The failed body is closed before the next attempt so its connection is
                        // released. 301 and 302 responses are returned as they are.
                        response.body().close();
                        response = retry(param, chain, "not Successful");
                    }
                }
            } catch (ConnectTimeoutException e) {
                response = retry(param, chain, "ConnectTimeout");
            } catch (SocketTimeoutException e) {
                // A socket timeout also reapplies CacheManager's configuration to the shared
                // client and to the no-redirect client before retrying, creating either one if it
                // is missing.
                if (CacheManager.client == null)
                    CacheManager.client = CacheManager.newClientBuilder().build();
                CacheManager.configureClient(CacheManager.client);
                if (CacheManager.noRedirectClient == null) {
                    OkHttpClient.Builder builder = CacheManager.newClientBuilder();
                    builder.followRedirects(false);
                    CacheManager.noRedirectClient = builder.build();
                }
                CacheManager.configureClient(CacheManager.noRedirectClient);
                response = retry(param, chain, "SocketTimeout");
            } catch (ConnectException e) {
                response = retry(param, chain, "Connect");
            }
            // retry()会递归调用本方法，直到达到重试次数
        } else {
            response = chain.proceed(request);
        }

        return response;
    }

    public final Response retry(ParentRetryRequestParam param, Chain chain, String exName) throws IOException {
        // The count lives on the request's tag, so it persists across the recursion. With a retry
        // count of 1, a first failure raises the count to 1, and the next pass sends the request
        // once more without retry handling, for at most two attempts.
        param.setCurrentCount(param.getCurrentCount() + 1);
        AppLog.e("RetryIntercepter：" + exName + " error ！进行第" + param.getCurrentCount() + "次重试");
        return interceptWithRetry(chain);
    }
}
