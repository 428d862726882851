// Stand-in for the Lynx kit's DefaultTemplateProvider: loads a template's bytes through the resource loader service of the
// given service token, and fails when there is none.
package com.bytedance.kit.nglynx.resource;

import com.bytedance.ies.bullet.service.base.IResourceLoaderService;
import com.bytedance.ies.bullet.service.base.ResourceLoadResult;
import com.bytedance.ies.bullet.service.base.api.ServiceComponent;
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig;
import com.lynx.tasm.provider.AbsTemplateProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DefaultTemplateProvider extends AbsTemplateProvider {
    /**
     * May be null; loadTemplate then reports a failure at once instead of throwing.
     */
    private final ServiceComponent token;

    public DefaultTemplateProvider(ServiceComponent token) {
        this.token = token;
    }

    @Override
    public void loadTemplate(String url, final Callback callback) {
        IResourceLoaderService service = token == null ? null : token.getService(IResourceLoaderService.class);
        if (service == null) {
            callback.onFailed("no resource loader service for " + url);
            return;
        }
        // A fresh default TaskConfig is passed, so no per-call options reach the loader. The
        // callbacks run on whatever thread the loader uses; with ResourceLoaderService that is its
        // own worker thread.
        service.loadAsync(url, new TaskConfig(), new Function1<ResourceLoadResult, Unit>() {
            @Override
            public Unit invoke(ResourceLoadResult result) {
                // readAll consumes the result's stream and closes it, so the stream cannot be read
                // a second time.
                byte[] bytes = readAll(result.inputStream());
                // A read error and a zero-byte stream both produce this one failure, named by the
                // result's url.
                if (bytes == null || bytes.length == 0) {
                    callback.onFailed("empty template: " + result.getUrl());
                } else {
                    callback.onSuccess(bytes);
                }
                return Unit.INSTANCE;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable error) {
                // String.valueOf turns a null message into the text "null", so onFailed never
                // receives null.
                callback.onFailed(String.valueOf(error.getMessage()));
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Returns null for a null stream or any read failure, and otherwise every byte up to end of
     * stream. A non-null stream is closed in every case, and a failure while closing is ignored.
     */
    private static byte[] readAll(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each read takes at most 8192 bytes. A 20000-byte template can arrive as reads of
            // 8192, 8192 and 3616 bytes before -1 ends the loop.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception ignore) {
            }
        }
    }
}
