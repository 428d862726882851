/*
 * GeckoClient runs an update in stages. checkUpdateMulti builds one Deployment per access key, and
 * check posts them on the check executor. requestPackages parses the reply's data.packages into
 * UpdatePackage objects tagged with their access key. updatePackages reports keys with no package
 * as locally newest, then handles every package in turn on the update executor. update downloads
 * into <version>.zip, unpacks into <version>--updating and renames that to <version>. The listener
 * gets onUpdateFinish on the empty, failed-request and no-package paths, and after the last
 * package.
 */
package com.bytedance.geckox;

import android.text.TextUtils;

import com.bytedance.geckox.buffer.Buffer;
import com.bytedance.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.logger.GeckoLogger;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.bytedance.geckox.model.Common;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.net.Response;
import com.bytedance.geckox.utils.CloseableUtils;
import com.bytedance.geckox.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checks the configured host for new versions of resource channels, downloads them and activates
 * them under resRootDir/accessKey/channel/version.
 */
public class GeckoClient {

    private static final String TAG = "gecko-debug-tag";
    private static final String CHECK_PATH = "/gecko/server/package";

    /**
     * Supplies the executors, network, host, resource root and app identity used throughout.
     */
    private final GeckoConfig mConfig;
    /**
     * One instance both writes the request body and reads each package element.
     */
    private final Gson mGson = new Gson();

    private GeckoClient(GeckoConfig config) {
        mConfig = config;
    }

    public static GeckoClient create(GeckoConfig config) {
        // Rejecting null here keeps later calls from failing on a missing config.
        if (config == null) {
            throw new IllegalArgumentException("config == null");
        }
        return new GeckoClient(config);
    }

    public GeckoConfig getConfig() {
        return mConfig;
    }

    /**
     * Checks every channel of the group under each access key of the config.
     */
    public void checkUpdateMulti(String group) {
        // Each access key asks for the whole group with no channel list; a key listed twice
        // collapses into one map entry.
        Map<String, CheckRequestBodyModel.Deployment> deployments = new HashMap<>();
        for (String accessKey : mConfig.getAccessKeys()) {
            deployments.put(accessKey, new CheckRequestBodyModel.Deployment(group, null));
        }
        // No listener, so this path raises no callbacks.
        check(deployments, null);
    }

    /**
     * Checks the given channels, keyed by access key; the listener may be null.
     */
    public void checkUpdateMulti(Map<String, List<CheckRequestBodyModel.TargetChannel>> targets,
                                 GeckoUpdateListener listener) {
        Map<String, CheckRequestBodyModel.Deployment> deployments = new HashMap<>();
        if (targets != null) {
            for (Map.Entry<String, List<CheckRequestBodyModel.TargetChannel>> entry : targets.entrySet()) {
                List<CheckRequestBodyModel.TargetChannel> channels = entry.getValue();
                if (channels != null) {
                    for (CheckRequestBodyModel.TargetChannel channel : channels) {
                        // The caller's TargetChannel objects are changed in place so the request
                        // carries the newest version already on disk.
                        channel.localVersion = localVersion(entry.getKey(), channel.channelName);
                    }
                }
                // A key with a null channel list still gets a Deployment, with null channels.
                deployments.put(entry.getKey(), new CheckRequestBodyModel.Deployment(null, channels));
            }
        }
        check(deployments, listener);
    }

    private void check(final Map<String, CheckRequestBodyModel.Deployment> deployments,
                       final GeckoUpdateListener listener) {
        // Null or empty targets end up here, and the finish call runs on the caller's thread
        // without any network use.
        if (deployments.isEmpty()) {
            if (listener != null) {
                listener.onUpdateFinish();
            }
            return;
        }
        // Network work runs on the check executor, so the call returns at once.
        mConfig.getCheckUpdateExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<UpdatePackage> packages;
                try {
                    packages = requestPackages(deployments);
                } catch (Throwable tr) {
                    GeckoLogger.w(TAG, "check update failed", tr);
                    if (listener != null) {
                        listener.onUpdateFinish();
                    }
                    return;
                }
                // Still on the check executor thread; downloads are handed on from there.
                updatePackages(deployments, packages, listener);
            }
        });
    }

    private List<UpdatePackage> requestPackages(Map<String, CheckRequestBodyModel.Deployment> deployments) {
        Common common = new Common(mConfig.getAppId(), mConfig.getAppVersion(), mConfig.getDeviceId(),
                mConfig.getRegion());
        String body = mGson.toJson(new CheckRequestBodyModel(common, deployments));
        String host = mConfig.getHost();
        String url = (host.contains("://") ? host : "https://" + host) + CHECK_PATH;
        Response response = mConfig.getNetWork().doPost(url, body);
        // A null response, a non-200 code or an empty body throws so check's catch reports it; the
        // message uses -1 when there was no response.
        if (response == null || response.code != 200 || TextUtils.isEmpty(response.body)) {
            throw new RuntimeException("check update failed, code: " + (response == null ? -1 : response.code));
        }
        // Throws if the body is not a JSON object, which check also catches.
        JsonObject root = JsonParser.parseString(response.body).getAsJsonObject();
        List<UpdatePackage> result = new ArrayList<>();
        JsonObject data = root.has("data") && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : null;
        JsonObject packages = data != null && data.has("packages") && data.get("packages").isJsonObject()
                ? data.getAsJsonObject("packages") : null;
        // A reply without a data.packages object is not an error: the list is empty and every
        // requested key is then reported as locally newest.
        if (packages == null) {
            return result;
        }
        // The packages object maps access key to an array of packages; values that are not arrays
        // are skipped.
        for (Map.Entry<String, JsonElement> entry : packages.entrySet()) {
            if (!entry.getValue().isJsonArray()) {
                continue;
            }
            JsonArray array = entry.getValue().getAsJsonArray();
            for (JsonElement element : array) {
                UpdatePackage pack = mGson.fromJson(element, UpdatePackage.class);
                if (pack != null) {
                    // The key is taken from the reply map, and update uses it to choose the
                    // directory.
                    pack.setAccessKey(entry.getKey());
                    result.add(pack);
                }
            }
        }
        return result;
    }

    private void updatePackages(Map<String, CheckRequestBodyModel.Deployment> deployments,
                                final List<UpdatePackage> packages, final GeckoUpdateListener listener) {
        // Requested {A, B} with packages only for A calls onLocalNewestVersion("B"), then A's
        // packages go on to download.
        for (String accessKey : deployments.keySet()) {
            boolean offered = false;
            for (UpdatePackage pack : packages) {
                if (accessKey.equals(pack.getAccessKey())) {
                    offered = true;
                    break;
                }
            }
            if (!offered && listener != null) {
                listener.onLocalNewestVersion(accessKey);
            }
        }
        // With nothing to download, finish runs on the check thread.
        if (packages.isEmpty()) {
            if (listener != null) {
                listener.onUpdateFinish();
            }
            return;
        }
        mConfig.getUpdateExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Packages run one after another in reply order, and update handles its own
                // failures so one bad package does not stop the rest.
                for (UpdatePackage pack : packages) {
                    update(pack, listener);
                }
                if (listener != null) {
                    listener.onUpdateFinish();
                }
            }
        });
    }

    private void update(UpdatePackage pack, GeckoUpdateListener listener) {
        if (listener != null) {
            listener.onUpdateStart(pack);
        }
        // Channel directory is resRootDir/accessKey/channel.
        File channelDir = new File(new File(mConfig.getResRootDir(), pack.getAccessKey()), pack.getChannel());
        try {
            // The canonical root plus a separator means a channel path that resolves outside the
            // root, or to the root itself, fails the startsWith test. A sibling directory whose
            // name only begins with the root's name fails too.
            String rootPath = new File(mConfig.getResRootDir(), ".").getCanonicalPath() + File.separator;
            if (!channelDir.getCanonicalPath().startsWith(rootPath)) {
                throw new IOException("bad channel path: " + channelDir.getPath());
            }
        } catch (IOException e) {
            // A path that fails the check is reported as a download failure, before any file is
            // touched.
            GeckoLogger.w(TAG, "download failed: " + pack, e);
            if (listener != null) {
                listener.onDownloadFail(pack, e);
            }
            return;
        }
        // For version 12 these are 12--updating and 12.zip; the activated directory is 12, all
        // inside channelDir.
        File tempDir = new File(channelDir, pack.getVersion() + "--updating");
        File archive = new File(channelDir, pack.getVersion() + ".zip");
        try {
            // Clears a temp directory left by an earlier interrupted run before downloading again.
            FileUtils.delete(tempDir);
            channelDir.mkdirs();
            download(pack, archive);
        } catch (Throwable tr) {
            GeckoLogger.w(TAG, "download failed: " + pack, tr);
            // Removes a partial archive so it is not mistaken for a finished one.
            archive.delete();
            if (listener != null) {
                listener.onDownloadFail(pack, tr);
            }
            return;
        }
        try {
            // The old version directory is deleted only after the unzip succeeds, and the rename
            // comes last, so a failed unzip leaves the old version in place.
            unzip(archive, tempDir);
            File versionDir = new File(channelDir, String.valueOf(pack.getVersion()));
            FileUtils.delete(versionDir);
            if (!tempDir.renameTo(versionDir)) {
                throw new IOException("activate failed: " + tempDir.getAbsolutePath());
            }
            GeckoLogger.d(TAG, "activated", pack.getChannel(), pack.getVersion());
            if (listener != null) {
                listener.onActivateSuccess(pack);
            }
        } catch (Throwable tr) {
            GeckoLogger.w(TAG, "activate failed: " + pack, tr);
            // Removes partly extracted files so the next run starts clean.
            FileUtils.delete(tempDir);
            if (listener != null) {
                listener.onActivateFail(pack, tr);
            }
        } finally {
            // The archive is removed whether activation succeeded or failed.
            archive.delete();
        }
    }

    /**
     * Tries each URL in list order and returns on the first one that completes. Each try opens a
     * new FileBuffer, which truncates the target, so bytes from a failed try never remain.
     */
    private void download(UpdatePackage pack, File target) throws IOException {
        List<String> urls = pack.getUrlList();
        if (urls == null || urls.isEmpty()) {
            throw new IOException("no download url");
        }
        RuntimeException last = null;
        for (String url : urls) {
            FileBuffer buffer = new FileBuffer(target);
            try {
                mConfig.getNetWork().downloadFile(url, 0, new BufferOutputStream(buffer));
                return;
            } catch (RuntimeException e) {
                // Only a RuntimeException moves on to the next URL; an IOException ends the
                // download at once.
                last = e;
            } finally {
                // Closes the file after each try, success or failure, so the next try can reopen
                // it.
                CloseableUtils.close(buffer);
            }
        }
        // Reached only when every URL failed, so last holds the failure from the final URL.
        throw last;
    }

    private static void unzip(File archive, File dir) throws IOException {
        dir.mkdirs();
        // Canonical root plus a separator, used to reject entries such as "../x" whose path leads
        // out of dir; that throw makes update delete the temp directory.
        String root = dir.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(archive);
        try {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created for each file, since an archive may list files without their
                // directory entries.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    // Copies in 8 KB chunks; both streams close per entry even if the copy fails.
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    CloseableUtils.close(in);
                    CloseableUtils.close(os);
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * The newest activated version of a channel, or 0 when none is on disk.
     */
    private long localVersion(String accessKey, String channel) {
        // Names that are not plain numbers are ignored, so a directory holding 3, 12 and 12.zip
        // gives 12. A missing directory makes listFiles return null, which gives 0.
        if (accessKey == null || channel == null) {
            return 0;
        }
        File[] versions = new File(new File(mConfig.getResRootDir(), accessKey), channel).listFiles();
        long newest = 0;
        if (versions != null) {
            for (File version : versions) {
                try {
                    newest = Math.max(newest, Long.parseLong(version.getName()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return newest;
    }

    /**
     * A Buffer backed by a RandomAccessFile. Each write seeks to its position first, so writes can
     * arrive at any offset, and size reports the file's current length.
     */
    private static final class FileBuffer implements Buffer {
        private final RandomAccessFile file;

        FileBuffer(File target) throws IOException {
            file = new RandomAccessFile(target, "rw");
            // Truncates any earlier content so a new download starts from an empty file.
            file.setLength(0);
        }

        @Override
        public void write(long position, byte[] bytes, int offset, int length) throws IOException {
            file.seek(position);
            file.write(bytes, offset, length);
        }

        @Override
        public long size() throws IOException {
            return file.length();
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }
}
