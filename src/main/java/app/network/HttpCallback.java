/*
 * Adapts OkHttp call results to an onQueryResult callback. Network failures and non-200, empty or
 * unparsable responses are mapped to error codes and passed to the ResultDispatcher. A 200 body is
 * parsed with fastjson into beanType and delivered on the main thread through SuccessRunnable. The
 * type field selects one of three code families, each built with ErrorCode.fullError from a pair
 * of strings per case. ResultDispatcher.getInstance() must have run before responses arrive,
 * because mainHandler is used directly here.
 */
package app.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nornezo.error.ErrorCode;
import com.nornezo.sdk2third.intf.onQueryResult;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 *
 * 功能描述：处理 http 请求的异常与成功
 */

public class HttpCallback implements Callback {

    public final onQueryResult resultCallback;
    public final Class<?> beanType;
    public final String module;

    /**
     * With a type outside 1 to 3, onFailure keeps code "0006", and onResponse reports no error at
     * all for empty, non-200 or unparsable replies.
     */
    public final int type;//请求类型：1、2、3 分别对应不同服务模块

    public final ResultDispatcher dispatcher;

    public HttpCallback(final ResultDispatcher dispatcher, String module, int type, onQueryResult callback, Class<?> beanClass) {
        this.dispatcher = dispatcher;
        this.module = module;
        this.type = type;
        resultCallback = callback;
        beanType = beanClass;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // Default code used for a null exception, an unmatched exception class or an unmatched
        // type.
        String errorCode = "0006";
        String errorMsg = "";
        if (e == null) {
            errorMsg = "网络错误, exception = null";
        } else {
            // The first matching branch wins, so the order of these instanceof checks decides the
            // code.
            if (e instanceof SocketTimeoutException) {
                //服务器响应超时
                if (type == 1) {
                    errorCode = ErrorCode.fullError("0104", "EPG0105");
                } else if (type == 2) {
                    errorCode = ErrorCode.fullError("0204", "UPM0210");
                } else if (type == 3) {
                    errorCode = ErrorCode.fullError("0011", "3020105");
                }

                errorMsg = module + "服务器响应超时，SocketTimeout";
            } else if (e instanceof ConnectTimeoutException) {
                //http 请求超时
                if (type == 1) {
                    errorCode = ErrorCode.fullError("0104", "EPG0104");
                } else if (type == 2) {
                    // For type 2, both timeout kinds share the same detail code, UPM0210.
                    errorCode = ErrorCode.fullError("0204", "UPM0210");
                } else if (type == 3) {
                    errorCode = ErrorCode.fullError("0011", "3020104");
                }

                errorMsg = module + "服务器请求超时，ConnectTimeout";
            } else if (e instanceof UnknownHostException) {
                //服务器地址 DNS 无法解析
                if (type == 1) {
                    errorCode = ErrorCode.fullError("0103", "EPG0103");
                } else if (type == 2) {
                    errorCode = ErrorCode.fullError("0203", "UPM0203");
                } else if (type == 3) {
                    errorCode = ErrorCode.fullError("0011", "3020103");
                }

                errorMsg = module + "服务器地址DNS无法解析，UnknownHost";
            } else if (e instanceof ConnectException) {
                //连接错误，服务器无法连接
                if (type == 1) {
                    errorCode = ErrorCode.fullError("0104", "EPG0106");
                } else if (type == 2) {
                    errorCode = ErrorCode.fullError("0204", "UPM0211");
                } else if (type == 3) {
                    errorCode = ErrorCode.fullError("0011", "3020106");
                }

                errorMsg = module + "服务器无法连接，ConnectException";
            } else if (e instanceof EOFException) {
                if (type == 1) {
                    errorCode = ErrorCode.fullError("0104", "EPG0107");
                } else if (type == 2) {
                    errorCode = ErrorCode.fullError("0204", "UPM0216");
                } else if (type == 3) {
                    errorCode = ErrorCode.fullError("0011", "3020107");
                }

                errorMsg = module + "EOFException";
            } else if (e instanceof SSLHandshakeException) {
                //证书校验错误
                if (type == 1) {
                    errorCode = ErrorCode.fullError("0104", "EPG0108");
                } else if (type == 2) {
                    errorCode = ErrorCode.fullError("0204", "UPM0217");
                } else if (type == 3) {
                    errorCode = ErrorCode.fullError("0011", "3020108");
                }

                errorMsg = module + "证书校验错误";
            } else {
                // An unrecognised IOException keeps the default code and carries the exception
                // message in the text.
                errorMsg = module + "网络其他错误：" + e.getMessage();
            }
        }
        // Failures are always handed to the dispatcher, which posts them only when resultCallback
        // is non-null.
        dispatcher.reportError(errorCode, errorMsg, module, resultCallback);
    }

    @Override
    public void onResponse(Call call, final Response response) {
        String json = "";
        try {
            final int code = response.code();
            // Only status 200 counts as success; other 2xx codes such as 204 are reported as HTTP
            // errors below.
            if (code == 200) {
                // Reading the body with string() consumes it. A null body throws here and is
                // reported as unparsable by the catch below.
                json = response.body().string();
                if (!TextUtils.isEmpty(json)) {
                    // A body that is not valid JSON for beanType throws here and goes to the
                    // catch, whose message includes the raw json text.
                    final Object obj = JSON.parseObject(json, beanType);
                    if (resultCallback != null) {
                        // Success is delivered on the main thread; with a null callback, the
                        // parsed result is discarded.
                        ResultDispatcher.mainHandler.post(new SuccessRunnable(dispatcher, resultCallback, obj));
                    }
                } else {
                    if (type == 1) {
                        dispatcher.reportError(ErrorCode.fullError("0102", "EPG0102"), module + "返回的数据为空", module, resultCallback);
                    } else if (type == 2) {
                        dispatcher.reportError(ErrorCode.fullError("0202", "UPM0202"), module + "返回的数据为空", module, resultCallback);
                    } else if (type == 3) {
                        dispatcher.reportError(ErrorCode.fullError("0102", "3020102"), module + "返回的数据为空", module, resultCallback);
                    }
                }
            } else {
                // Non-200 responses are closed without reading the body.
                response.close();
                if (type == 1) {
                    // The HTTP status is appended to the family prefix, so a 404 with type 1
                    // yields the detail string "EPG404".
                    dispatcher.reportError(ErrorCode.fullError("0101", "EPG" + code),
                            module + " http" + code, module, resultCallback);
                } else if (type == 2) {
                    dispatcher.reportError(ErrorCode.fullError("0201", "UPM" + code),
                            module + " http" + code, module, resultCallback);
                } else if (type == 3) {
                    dispatcher.reportError(ErrorCode.fullError("0101", "302" + code),
                            module + " http" + code, module, resultCallback);
                }
            }
        } catch (Exception e) {
            // The message keeps whatever json was read, which is empty when the body itself could
            // not be read.
            if (type == 1) {
                dispatcher.reportError(ErrorCode.fullError("0199", "EPG0102"),
                        module + "无法解析的数据：" + json, module, resultCallback);
            } else if (type == 2) {
                dispatcher.reportError(ErrorCode.fullError("0299", "UPM0202"),
                        module + "无法解析的数据：" + json, module, resultCallback);
            } else if (type == 3) {
                dispatcher.reportError(ErrorCode.fullError("0099", "3020399"),
                        module + "无法解析的数据：" + json, module, resultCallback);
            }
        }
    }
}
