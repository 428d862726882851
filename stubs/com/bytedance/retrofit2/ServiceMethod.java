// Part of the replacement for the platform SDK's retrofit layer: reads one interface method's
// annotations and builds client Requests from its arguments.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

final class ServiceMethod {
    private enum Kind {
        URL, QUERY, QUERY_MAP, FIELD, FIELD_MAP, PART_MAP, BODY, HEADER_LIST, MAX_LENGTH, ADD_COMMON_PARAM, EXTRA_INFO
    }

    private static final class Param {
        final Kind kind;
        final String name;
        final boolean encoded;
        final Converter<Object, TypedOutput> bodyConverter;

        Param(Kind kind, String name, boolean encoded, Converter<Object, TypedOutput> bodyConverter) {
            this.kind = kind;
            this.name = name;
            this.encoded = encoded;
            this.bodyConverter = bodyConverter;
        }
    }

    private final Retrofit retrofit;
    private final Method method;
    private String httpMethod;
    private String relativeUrl = "";
    private boolean formEncoded;
    private boolean multipart;
    final boolean streaming;
    private final Param[] params;
    private final CallAdapter<Object, Object> callAdapter;
    final Type responseType;
    final Converter<TypedInput, Object> responseConverter;

    @SuppressWarnings("unchecked")
    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        boolean isStreaming = false;
        // Only @GET and @POST set the HTTP method in this stub, so a method annotated with any
        // other verb fails with "HTTP method annotation is required". Retrofit-style libraries
        // also accept @PUT, @DELETE, @HEAD, @PATCH and @HTTP.
        for (Annotation a : method.getAnnotations()) {
            if (a instanceof GET) {
                setHttpMethod("GET", ((GET) a).value());
            } else if (a instanceof POST) {
                setHttpMethod("POST", ((POST) a).value());
            } else if (a instanceof FormUrlEncoded) {
                formEncoded = true;
            } else if (a instanceof Multipart) {
                multipart = true;
            } else if (a instanceof Streaming) {
                isStreaming = true;
            }
        }
        streaming = isStreaming;
        if (httpMethod == null) {
            throw error("HTTP method annotation is required (e.g., @GET, @POST).");
        }
        if (formEncoded && multipart) {
            throw error("Only one encoding annotation is allowed.");
        }

        Type returnType = method.getGenericReturnType();
        callAdapter = (CallAdapter<Object, Object>) retrofit.callAdapter(returnType, method.getAnnotations());
        if (callAdapter == null) {
            throw error("Unable to create call adapter for " + returnType);
        }
        responseType = callAdapter.responseType();
        responseConverter = (Converter<TypedInput, Object>) retrofit.responseBodyConverter(responseType, method.getAnnotations());

        Type[] types = method.getGenericParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        params = new Param[types.length];
        for (int i = 0; i < types.length; i++) {
            params[i] = parseParam(i, types[i], annotations[i]);
        }
    }

    private void setHttpMethod(String httpMethod, String value) {
        if (this.httpMethod != null) {
            throw error("Only one HTTP method is allowed.");
        }
        this.httpMethod = httpMethod;
        this.relativeUrl = value == null ? "" : value;
    }

    @SuppressWarnings("unchecked")
    private Param parseParam(int index, Type type, Annotation[] annotations) {
        // A parameter whose annotations are all outside the listed ones makes this loop fall
        // through to the "No Retrofit annotation found" error. That includes @Path, @Header and
        // @Part, which Retrofit-style libraries accept.
        for (Annotation a : annotations) {
            if (a instanceof Url) {
                return new Param(Kind.URL, null, false, null);
            } else if (a instanceof Query) {
                return new Param(Kind.QUERY, ((Query) a).value(), ((Query) a).encode(), null);
            } else if (a instanceof QueryMap) {
                return new Param(Kind.QUERY_MAP, null, ((QueryMap) a).encode(), null);
            } else if (a instanceof Field) {
                requireForm(index, "@Field");
                return new Param(Kind.FIELD, ((Field) a).value(), ((Field) a).encode(), null);
            } else if (a instanceof FieldMap) {
                requireForm(index, "@FieldMap");
                return new Param(Kind.FIELD_MAP, null, ((FieldMap) a).encode(), null);
            } else if (a instanceof PartMap) {
                if (!multipart) {
                    throw error("@PartMap parameters can only be used with multipart encoding. (parameter #" + (index + 1) + ")");
                }
                return new Param(Kind.PART_MAP, null, false, null);
            } else if (a instanceof Body) {
                if (formEncoded || multipart) {
                    throw error("@Body parameters cannot be used with form or multi-part encoding. (parameter #" + (index + 1) + ")");
                }
                Converter<?, TypedOutput> converter =
                        retrofit.requestBodyConverter(type, annotations, method.getAnnotations());
                return new Param(Kind.BODY, null, false, (Converter<Object, TypedOutput>) converter);
            } else if (a instanceof HeaderList) {
                return new Param(Kind.HEADER_LIST, null, false, null);
            } else if (a instanceof MaxLength) {
                return new Param(Kind.MAX_LENGTH, null, false, null);
            } else if (a instanceof AddCommonParam) {
                return new Param(Kind.ADD_COMMON_PARAM, null, false, null);
            } else if (a instanceof ExtraInfo) {
                return new Param(Kind.EXTRA_INFO, null, false, null);
            }
        }
        throw error("No Retrofit annotation found. (parameter #" + (index + 1) + ")");
    }

    private void requireForm(int index, String what) {
        if (!formEncoded) {
            throw error(what + " parameters can only be used with form encoding. (parameter #" + (index + 1) + ")");
        }
    }

    private RuntimeException error(String message) {
        return new IllegalArgumentException(message + "\n    for method "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }

    Object adapt(Call<Object> call) {
        return callAdapter.adapt(call);
    }

    Request toRequest(Object[] args) throws IOException {
        String url = relativeUrl;
        List<String[]> queries = new ArrayList<>();
        List<Boolean> queryEncoded = new ArrayList<>();
        StringBuilder form = new StringBuilder();
        MultipartBody.Builder parts = null;
        List<Header> headers = new ArrayList<>();
        TypedOutput body = null;
        int maxLength = 0;
        boolean addCommon = retrofit.defaultAddCommonParams;
        Object extraInfo = null;

        int count = args == null ? 0 : args.length;
        for (int i = 0; i < count; i++) {
            Param p = params[i];
            Object value = args[i];
            switch (p.kind) {
                case URL:
                    if (value != null) {
                        url = value.toString();
                    }
                    break;
                case QUERY:
                    for (Object v : values(value)) {
                        queries.add(new String[]{p.name, String.valueOf(v)});
                        queryEncoded.add(p.encoded);
                    }
                    break;
                case QUERY_MAP:
                    if (value != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                            if (e.getKey() != null && e.getValue() != null) {
                                queries.add(new String[]{e.getKey().toString(), e.getValue().toString()});
                                queryEncoded.add(p.encoded);
                            }
                        }
                    }
                    break;
                case FIELD:
                    for (Object v : values(value)) {
                        appendField(form, p.name, String.valueOf(v), p.encoded);
                    }
                    break;
                case FIELD_MAP:
                    if (value != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                            if (e.getKey() != null && e.getValue() != null) {
                                appendField(form, e.getKey().toString(), e.getValue().toString(), p.encoded);
                            }
                        }
                    }
                    break;
                case PART_MAP:
                    if (value != null) {
                        if (parts == null) {
                            parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        }
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                            if (e.getKey() != null && e.getValue() instanceof TypedOutput) {
                                TypedOutput part = (TypedOutput) e.getValue();
                                parts.addFormDataPart(e.getKey().toString(), part.fileName(), toRequestBody(part));
                            }
                        }
                    }
                    break;
                case BODY:
                    if (value == null) {
                        throw new IllegalArgumentException("Body parameter value must not be null.");
                    }
                    body = p.bodyConverter.convert(value);
                    break;
                case HEADER_LIST:
                    if (value != null) {
                        for (Object h : (List<?>) value) {
                            if (h instanceof Header) {
                                headers.add((Header) h);
                            }
                        }
                    }
                    break;
                case MAX_LENGTH:
                    maxLength = value == null ? 0 : ((Number) value).intValue();
                    break;
                case ADD_COMMON_PARAM:
                    addCommon = value != null && (Boolean) value;
                    break;
                case EXTRA_INFO:
                    extraInfo = value;
                    break;
            }
        }

        HttpUrl resolved = resolve(url);
        HttpUrl.Builder urlBuilder = resolved.newBuilder();
        for (int i = 0; i < queries.size(); i++) {
            String[] q = queries.get(i);
            if (queryEncoded.get(i)) {
                urlBuilder.addEncodedQueryParameter(q[0], q[1]);
            } else {
                urlBuilder.addQueryParameter(q[0], q[1]);
            }
        }

        if (formEncoded) {
            body = new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8",
                    form.toString().getBytes("UTF-8"));
        } else if (multipart) {
            if (parts == null) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            MultipartBody multipartBody = parts.build();
            Buffer buffer = new Buffer();
            multipartBody.writeTo(buffer);
            body = new TypedByteArray(multipartBody.contentType().toString(), buffer.readByteArray());
        }

        return new Request.Builder()
                .method(httpMethod, body)
                .url(urlBuilder.build().toString())
                .headers(headers)
                .maxLength(maxLength)
                .addCommonParams(addCommon)
                .streaming(streaming)
                .extraInfo(extraInfo)
                .build();
    }

    private HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        HttpUrl base = retrofit.baseUrl == null ? null : HttpUrl.parse(retrofit.baseUrl);
        if (base == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + retrofit.baseUrl + ", Relative: " + url);
        }
        HttpUrl resolved = url.isEmpty() ? base : base.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + base + ", Relative: " + url);
        }
        return resolved;
    }

    private static Iterable<?> values(Object value) {
        List<Object> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        if (value instanceof Iterable) {
            for (Object v : (Iterable<?>) value) {
                if (v != null) {
                    out.add(v);
                }
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                Object v = Array.get(value, i);
                if (v != null) {
                    out.add(v);
                }
            }
        } else {
            out.add(value);
        }
        return out;
    }

    private static void appendField(StringBuilder form, String name, String value, boolean encoded)
            throws UnsupportedEncodingException {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(encoded ? name : URLEncoder.encode(name, "UTF-8"))
                .append('=')
                .append(encoded ? value : URLEncoder.encode(value, "UTF-8"));
    }

    static RequestBody toRequestBody(final TypedOutput output) {
        final MediaType type = output.mimeType() == null ? null : MediaType.parse(output.mimeType());
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return output.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                output.writeTo(sink.outputStream());
            }
        };
    }
}
