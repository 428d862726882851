package com.alvabex.tv.plugin.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.mira.Mira;
import com.bytedance.services.apm.api.EnsureManager;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.pluto.Pluto;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Serves as the handler for a dynamic proxy; the extraction and loading logic is all static and
 * shares the fields below.
 */
public final class EventCallback implements InvocationHandler {
    /**
     * Channel and lock on the MultiDex.lock file, held around one extraction check in
     * pluginMultiDexInstall; being static, each call overwrites them.
     */
    private static FileChannel channel;
    private static FileLock lock;
    /**
     * Computed once when the class loads; when true, doMultidex and pluginMultiDexInstall return
     * immediately without touching any files.
     */
    private static final boolean isVmMultidexSupported = isVmMultidexSupported(System.getProperty("java.vm.version"));
    /**
     * Root for every path made by buildPath; Mira's application context must be available before
     * this class initializes, or this initializer throws.
     */
    private static File pluginDir = new File(Mira.getAppContext().getFilesDir(), "plugins");

    static {
        // Runs after the field initializers above, so pluginDir is already assigned when the
        // directory is created.
        ensureDir(pluginDir);
    }

    /**
     * Returns true when the secondary dexes are ready to install: either the stored base-1.apk and
     * every extracted dex still match their saved CRCs, or a fresh extraction from sourceDir
     * succeeded. crc stays -1 when the stored APK is absent and becomes Long.MIN_VALUE when it
     * cannot be read; both are non-positive, so extractSecondaryDexes computes the CRC from
     * sourceDir itself before saving it.
     */
    private static boolean doMultidex(String sourceDir, String packageName, int versionCode) {
        System.out.println("NewPluginMultiDex doMultidex,  packageName= " + packageName + " ,versionCode= " + versionCode + " >>" + isVmMultidexSupported);
        // The caller treats false as "skip installation".
        if (isVmMultidexSupported) return false;
        boolean isAlreadyExtra = false;
        long crc = -1;
        try {
            final String apk = baseApkPath(packageName, versionCode);
            File sourceApk = new File(apk);
            if (sourceApk.exists()) {
                try {
                    crc = computeZipCrc(sourceApk);
                } catch (IOException e3) {
                    crc = Long.MIN_VALUE;
                }
                // Compares against saved preferences only; with nothing saved the stored CRC reads
                // as 0, so the check fails unless the computed value is also 0.
                isAlreadyExtra = isAlreadyExtracted(packageName, versionCode, crc);
            }
        } catch (Exception e2) {
            EnsureManager.ensureNotReachHere(e2, "doMultidex");
            isAlreadyExtra = false;
        }

        System.out.println("NewPluginMultiDex doMultidex,  packageName= " + packageName + " ,versionCode= " + versionCode + " >>  isAlreadyExtra =" + isAlreadyExtra);
        if (isAlreadyExtra) return true;

        try {
            // Extraction reads sourceDir, not the stored APK whose CRC was checked above; the file
            // name of sourceDir becomes the saved base name that getSecondaryDexFiles uses later.
            extractSecondaryDexes(new File(sourceDir), packageName, versionCode, false, crc);
            return true;
        } catch (IOException e) {
            EnsureManager.ensureNotReachHere(e, "extract");
        }
        return false;
    }

    /**
     * Startup entry point: it delegates to HostApplicationUtils unless invoke has set
     * multidex_tv_plugin_download to 1. Otherwise it validates or extracts under a file lock and
     * then appends the dex files to this class's loader. Exceptions are logged or reported through
     * EnsureManager rather than thrown to the caller.
     */
    public static void pluginMultiDexInstall(Context context) {
        if (isVmMultidexSupported) {
            return;
        }
        SharedPreferences pref = Pluto.getSharedPreferences(Mira.getAppContext(), "plugin_setting", Context.MODE_PRIVATE);
        // The default 0 applies until invoke has handled state 21000 for this plugin.
        if (pref.getInt("multidex_tv_plugin_download", 0) != 1) {
            HostApplicationUtils.pluginMultiDexInstall(context);
            return;
        }

        try {
            ApplicationInfo applicationInfo = getApplicationInfoSafe(context);
            // The secondary dexes are appended to the loader that loaded this class; a null loader
            // ends the method before any file work.
            ClassLoader classLoader = EventCallback.class.getClassLoader();

            if (classLoader == null) {
                return;
            }

            final String packageName = applicationInfo.packageName;
            // The installed version, taken from Mira, keys every directory and preference name
            // used below.
            final int versionCode = Mira.getInstalledPluginVersion(packageName);
            final String source = applicationInfo.sourceDir;
            File lockFileDir = new File(pluginDir, "mira_lock");
            String lockFileName = "MultiDex.lock";

            ensureDir(lockFileDir);

            File lockFile = new File(lockFileDir, lockFileName);
            // FileChannel.lock blocks until no other process holds a lock on this file, which
            // keeps two processes from extracting into the same directories at once.
            RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
            channel = raf.getChannel();
            try {
                lock = channel.lock();
            } catch (Throwable e) {
                closeQuietly(channel);
                closeQuietly(raf);
            }

            boolean ok;
            try {
                ok = doMultidex(source, packageName, versionCode);
            } finally {
                if (lock != null && lock.isValid()) {
                    lock.release();
                }
                closeQuietly(channel);
                closeQuietly(raf);
            }
            System.out.println("NewPluginMultiDex pluginMultiDexInstall:" + source + " " + packageName + " " + versionCode + " " + ok);
            if (!ok) {
                return;
            }

            try {
                final String dalvikDir = compatDalvikCacheDir(packageName, versionCode);
                // getSecondaryDexFiles rebuilds the file list from saved preferences, so it must
                // run after doMultidex has saved them; the dalvik cache directory is the optimized
                // output used by the API 19+ path.
                installSecondaryDexes(classLoader, new File(dalvikDir), getSecondaryDexFiles(packageName, versionCode));
            } catch (Throwable e) {
                StringBuilder builder = new StringBuilder();
                StackTraceElement[] messageObjects = e.getStackTrace();
                if (messageObjects != null) {
                    for (int index = 0; index < messageObjects.length; index++) {
                        StackTraceElement location = messageObjects[index];
                        String className = location.getClassName();
                        builder.append("  at ");
                        builder.append(className);
                        builder.append(".");
                        builder.append(location.getMethodName());
                        builder.append("(");
                        builder.append(location.getFileName());
                        builder.append(":");
                        builder.append(location.getLineNumber());
                        builder.append(")\n");
                    }
                    System.out.println("NewPluginMultiDex installSecondaryDexes:" + builder);
                }
            }
        } catch (Exception e3) {
            EnsureManager.ensureNotReachHere(e3, "pluginMultiDexInstall");
        }
    }

    /**
     * Returns null when Context.getApplicationInfo throws a RuntimeException; the caller then
     * fails on packageName, and its outer catch reports the failure.
     */
    private static ApplicationInfo getApplicationInfoSafe(Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getApplicationInfo();
            return applicationInfo;
        } catch (RuntimeException e) {
            System.out.println("NewPluginMultiDexFailure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching." + e);
        }
        return applicationInfo;
    }

    /**
     * An empty list means the APK had no classes2.dex or nothing was saved, so the loader is left
     * untouched. Below API 14 neither branch runs.
     */
    private static void installSecondaryDexes(ClassLoader loader, File path, List<? extends File> files) {
        if (files.isEmpty()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            install19(loader, files, path);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            install14(loader, files);
        }
    }

    /**
     * Builds DexPathList$Element objects directly for the API 14-18 path. Three public constructor
     * shapes are tried in turn, (File, ZipFile, DexFile), then (File, File, DexFile), then (File,
     * boolean, File, DexFile), and mode records which one matched so the loop passes the matching
     * arguments. Each DexFile is loaded with its optimized output next to the zip, at the path
     * from dexFilePathFor.
     */
    private static Object[] makeDexElementArray(List<? extends File> sourceJar) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> elementClass = Class.forName("dalvik.system.DexPathList$Element");
        Constructor<?> ctor = null;
        int mode = 0;

        try {
            ctor = elementClass.getConstructor(File.class, ZipFile.class, DexFile.class);
            ctor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            try {
                mode = 1;
                ctor = elementClass.getConstructor(File.class, File.class, DexFile.class);
                ctor.setAccessible(true);
            } catch (NoSuchMethodException e2) {
                mode = 2;
                // If this shape is also missing, NoSuchMethodException escapes to install14, which
                // rethrows it.
                ctor = elementClass.getConstructor(new Class[]{File.class, Boolean.TYPE, File.class, DexFile.class});
                ctor.setAccessible(true);
            }
        }

        Object[] elements = new Object[sourceJar.size()];
        for (int index = 0; index < elements.length; index++) {
            File file = sourceJar.get(index);
            String dexPath = dexFilePathFor(file);
            if (mode == 0) {
                // new ZipFile and DexFile.loadDex both open the file; an IOException from either
                // one stops the whole array from being built.
                elements[index] = ctor.newInstance(new Object[]{file, new ZipFile(file), DexFile.loadDex(file.getPath(), dexPath, 0)});
            } else if (mode == 1) {
                elements[index] = ctor.newInstance(new Object[]{file, file, DexFile.loadDex(file.getPath(), dexPath, 0)});
            } else {
                elements[index] = ctor.newInstance(new Object[]{file, Boolean.valueOf(false), file, DexFile.loadDex(file.getPath(), dexPath, 0)});
            }
        }
        return elements;
    }

    /**
     * Appends the secondary dexes to the loader's DexPathList by reflection; any failure is
     * rethrown unchecked through sneakyThrow and caught by pluginMultiDexInstall.
     */
    static void install14(ClassLoader classloader, List<? extends File> secondaryDexFiles) {
        try {
            Object pathList = findField(classloader, "pathList").get(classloader);
            Object[] elementsArray = makeDexElementArray(secondaryDexFiles);

            try {
                expandFieldArray(pathList, "dexElements", elementsArray);
            } catch (NoSuchFieldException e) {
                StringBuilder builder = new StringBuilder();
                StackTraceElement[] messageObjects = e.getStackTrace();
                if (messageObjects != null) {
                    for (int index = 0; index < messageObjects.length; index++) {
                        StackTraceElement location = messageObjects[index];
                        String className = location.getClassName();
                        builder.append("  at ");
                        builder.append(className);
                        builder.append(".");
                        builder.append(location.getMethodName());
                        builder.append("(");
                        builder.append(location.getFileName());
                        builder.append(":");
                        builder.append(location.getLineNumber());
                        builder.append(")\n");
                    }
                    System.out.println("NewPluginMultiDex install14:" + builder);
                }

                EnsureManager.ensureNotReachHere(e, "install14");
                // When no dexElements field exists, the same elements go into pathElements
                // instead; the failure is reported before this retry, and a second missing field
                // escapes to the outer catch.
                expandFieldArray(pathList, "pathElements", elementsArray);
            }
            return;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Derives the optimized output path by dropping the last four characters and appending .dex,
     * e.g. /d/base-1.apk.classes2.zip becomes /d/base-1.apk.classes2.dex; a name shorter than four
     * characters makes substring throw.
     */
    private static String dexFilePathFor(File zipFile) {
        File parent = zipFile.getParentFile();
        String fileName = zipFile.getName();
        String dexName = fileName.substring(0, fileName.length() - 4) + ".dex";
        File dexFile = new File(parent, dexName);
        return dexFile.getPath();
    }

    /**
     * Lets DexPathList.makeDexElements build the elements, so the platform does the optimization
     * into optimizedDirectory, and then appends them. Files that fail are reported through
     * suppressedExceptions instead of being thrown, and the elements that did load are appended
     * before the IOException below is raised.
     */
    static void install19(ClassLoader loader, List<? extends File> additionalClassPathEntries, File optimizedDirectory) {
        try {
            Object pathList = findField(loader, "pathList").get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            expandFieldArray(pathList, "dexElements", makeDexElements(pathList, new ArrayList<File>(additionalClassPathEntries), optimizedDirectory, suppressedExceptions));

            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    EnsureManager.ensureNotReachHere(e, "install19");
                }
                Field suppressedExceptionsField = findField(pathList, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(pathList);
                IOException[] combined;
                if (dexElementsSuppressedExceptions == null) {
                    combined = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    // The new exceptions go first and the existing ones follow, e.g. 2 new plus 1
                    // existing gives an array of 3 with the existing one at index 2.
                    combined = new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                }

                suppressedExceptionsField.set(pathList, combined);
                IOException cause = new IOException("I/O exception during makeDexElement");
                cause.initCause(suppressedExceptions.get(0));
                // Thrown after the merge, so the field already holds every failure; the caller
                // sees only this summary, with the first failure as its cause.
                throw cause;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static Object[] makeDexElements(Object pathList, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Targets the (ArrayList, File, ArrayList) overload; where makeDexElements has a different
        // signature, findMethod throws NoSuchMethodException.
        return (Object[]) findMethod(pathList, "makeDexElements", new Class[]{ArrayList.class, File.class, ArrayList.class}).invoke(pathList, new Object[]{files, optimizedDirectory, suppressedExceptions});
    }

    /**
     * Searches the object's class and then each superclass, returning the first declared field
     * with that name after making it accessible, so fields declared on a superclass, such as
     * BaseDexClassLoader's pathList, are found.
     */
    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Uses the same superclass walk as findField, matching the exact parameter types.
     */
    private static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method m = clazz.getDeclaredMethod(name, parameterTypes);
                if (!m.isAccessible()) {
                    m.setAccessible(true);
                }
                return m;
            } catch (NoSuchMethodException e) {
                // ignore and search next
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    /**
     * Replaces the array with a new one of the same component type that holds the original entries
     * first and the extras after, e.g. 3 existing plus 2 new gives 5, with the new ones at indexes
     * 3 and 4. The component type must match because Field.set rejects a plain Object[] for an
     * Element[] field.
     */
    private static void expandFieldArray(Object instance, String fieldName, Object[] extraElements) throws IllegalAccessException, NoSuchFieldException {
        Field jlrField = findField(instance, fieldName);
        Object[] original = (Object[]) jlrField.get(instance);
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length + extraElements.length);
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(extraElements, 0, combined, original.length, extraElements.length);
        jlrField.set(instance, combined);
    }

    /**
     * True only when the saved APK CRC equals currentCrc and every saved secondary dex (indexes 2
     * to dexNumber+1) exists with its saved CRC; any exception, including one from reading
     * preferences, counts as not extracted.
     */
    public static boolean isAlreadyExtracted(String packageName, int versionCode, long currentCrc) {
        try {
            long oldCrc = getSavedCrc(packageName, versionCode);
            if (oldCrc != currentCrc) {
                System.out.println("NewPluginMultiDex Failed to match source file crc [old] >>> " + oldCrc + "[current] >>> " + currentCrc);
                return false;
            }

            String dexName = getSavedName(packageName, versionCode) + ".classes";
            int dexNumber = getSavedDexNumber(packageName, versionCode);
            // Indexes start at 2 to match classes2.dex; with dexNumber 2 this checks .classes2.zip
            // and .classes3.zip, and with dexNumber 0 no file is checked, so the APK CRC alone
            // decides.
            for (int counter = 2; counter <= dexNumber + 1; ++counter) {
                String currentDexName = dexName + counter + ".zip";
                String dexPath = compatSecondaryDexDir(packageName, versionCode);
                File dexDir = new File(dexPath);
                File compatDex = new File(dexDir, currentDexName);
                // A missing file is only logged here; computeZipCrc then throws, which leaves
                // Long.MIN_VALUE, a value no saved CRC can equal, so the check below fails.
                if (!compatDex.exists()) {
                    System.out.println("NewPluginMultiDex Failed to find dex file " + compatDex.getAbsolutePath());
                }

                long oldDexCrc = getSavedDexCrc(packageName, versionCode, counter);
                long currentDexCrc = Long.MIN_VALUE;
                try {
                    currentDexCrc = computeZipCrc(compatDex);
                } catch (IOException e) {
                }

                if (oldDexCrc != currentDexCrc) {
                    System.out.println("NewPluginMultiDex Failed to match dex file crc dexIndex >>> " + counter + "[old] >>> " + oldDexCrc + "[current] >>> " + currentDexCrc);
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the compat-secondary-dexes directory from scratch. It clears the directory, copies
     * classes2.dex, classes3.dex and so on, up to the first missing index, into separate zips, and
     * then saves the APK CRC and the CRC of each file. A gap ends the scan, so a classes4.dex
     * after a missing classes3.dex is not extracted.
     */
    public static void extractSecondaryDexes(File compatApkPath, String packageName, int versionCode, boolean needBuildDexClassLoader, long crc) throws IOException {
        if (compatApkPath == null || !compatApkPath.exists() || packageName == null) {
            throw new IOException("Could not check apk info " + compatApkPath.getAbsolutePath());
        }

        ZipFile apk = null;
        try {
            apk = new ZipFile(compatApkPath);
        } catch (Exception e) {
        }
        if (apk == null) {
            throw new IOException("Could not create zip file " + compatApkPath.getAbsolutePath());
        }

        StringBuilder dexPathBuilder = new StringBuilder();
        try {
            List<Pair<File, Long>> extractedFiles = new ArrayList<Pair<File, Long>>();
            File tempOptimizedDir = new File(compatSecondaryDexDir(packageName, versionCode));
            // Clearing first keeps stale files from a larger earlier extraction out of the
            // directory; if extraction fails partway, the directory is left partly filled and the
            // preferences are not updated.
            deleteOldSecondaryDexFiles(tempOptimizedDir);

            String dexName = compatApkPath.getName() + ".classes";
            int secondary = 2;
            ZipEntry currentEntry;
            do {
                String entryName = "classes" + secondary + ".dex";
                currentEntry = apk.getEntry(entryName);
                if (currentEntry == null) {
                    break;
                }

                String secondaryName = dexName + secondary + ".zip";
                File targetFile = new File(tempOptimizedDir, secondaryName);
                Pair<File, Long> currentNameAndCrc = new Pair<File, Long>(targetFile, 0L);
                boolean anyAttempts = false;
                // Makes up to three attempts and stops at the first success; a failed attempt
                // deletes the partial target before the next one.
                for (int i = 0; i < 3 && !anyAttempts; i++) {
                    try {
                        extractEntry(apk, currentEntry, targetFile, dexName);
                        currentNameAndCrc = new Pair<File, Long>(targetFile, computeZipCrc(targetFile));
                        anyAttempts = true;
                    } catch (IOException e2) {
                        anyAttempts = false;
                        System.out.println("NewPluginMultiDex Failed to extract entry from " + targetFile.getAbsolutePath() + e2.toString());
                    }
                    System.out.println("NewPluginMultiDex Extraction " + (anyAttempts ? "succeeded" : "failed") + " '" + targetFile.getAbsolutePath() + "': length " + targetFile.length() + " - crc: ");
                    if (!anyAttempts) {
                        targetFile.delete();
                        if (targetFile.exists()) {
                            System.out.println("mira/install NewPluginMultiDex Failed to delete corrupted secondary dex '" + targetFile.getPath() + "'");
                        }
                    }
                }
                if (!anyAttempts) {
                    // Reached only after all three attempts failed; the finally below still closes
                    // the APK.
                    throw new IOException("Could not create zip file " + targetFile.getAbsolutePath() + " for secondary dex (" + secondary + ")");
                }

                extractedFiles.add(currentNameAndCrc);
                if (needBuildDexClassLoader) {
                    dexPathBuilder.append(targetFile.getAbsolutePath());
                    dexPathBuilder.append(":");
                }

                ++secondary;
            } while (true);

            // A positive crc passed in is reused; -1 from invoke, Long.MIN_VALUE or 0 lead to a
            // fresh CRC of the source APK.
            saveCompatInfo(packageName, versionCode, compatApkPath.getName(), crc > 0 ? crc : computeZipCrc(compatApkPath), extractedFiles);
        } finally {
            try {
                apk.close();
            } catch (Exception e) {
                System.out.println("mira/installNewPluginMultiDex Failed to close resource" + e.toString());
            }
        }
        if (dexPathBuilder.length() != 0) {
            // Drops the trailing colon, e.g. a:b: becomes a:b.
            dexPathBuilder.delete(dexPathBuilder.length() - 1, dexPathBuilder.length());
        }

        if (needBuildDexClassLoader) {
            String libPath = buildPath(packageName, "version-" + versionCode, "lib");
            String dexPath = dexPathBuilder.toString();
            File dexOutputDir = new File(compatDalvikCacheDir(packageName, versionCode));

            // Constructing the loader opens the listed dex zips with dexOutputDir as their
            // optimized output directory and the lib directory as the native library path.
            BaseDexClassLoader dexClassLoader = new BaseDexClassLoader(dexPath, dexOutputDir,
                    libPath, ClassLoader.getSystemClassLoader());
            System.out.println("NewPluginMultiDex create pluginClassLoader:" + dexPath);
        }
    }

    /**
     * Rebuilds absolute paths from saved preferences only, without checking that the files exist;
     * with nothing saved, the name is empty and the count is 0, which gives an empty list.
     */
    public static List<File> getSecondaryDexFiles(String packageName, int versionCode) {
        String dexName = getSavedName(packageName, versionCode) + ".classes";
        int dexNumber = getSavedDexNumber(packageName, versionCode);
        List<File> secondaryDexFiles = new ArrayList<File>();
        for (int counter = 2; counter <= dexNumber + 1; ++counter) {
            String currentDexName = dexName + counter + ".zip";
            String dexPath = compatSecondaryDexDir(packageName, versionCode);
            File dexDir = new File(dexPath);
            File compatDex = new File(dexDir, currentDexName);
            File absCompatDex = compatDex.getAbsoluteFile();
            secondaryDexFiles.add(absCompatDex);
        }
        return secondaryDexFiles;
    }

    /**
     * Copies one dex entry into a new zip that holds a single classes.dex entry. The zip is
     * written to a temp file beside the target, marked read-only, and renamed over the target, so
     * the target path receives only a completely written file. The final delete has an effect only
     * when the rename did not happen.
     */
    private static void extractEntry(ZipFile apk, ZipEntry dexEntry, File extractTo, String extractedFilePrefix) throws IOException {
        InputStream in = apk.getInputStream(dexEntry);
        File tmp;
        try {
            tmp = File.createTempFile("tmp-" + extractedFilePrefix, ".zip", extractTo.getParentFile());
        } catch (IOException e) {
            closeQuietly(in);
            throw e;
        }
        try {
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            try {
                ZipEntry classesDex = new ZipEntry("classes.dex");
                classesDex.setTime(dexEntry.getTime());
                out.putNextEntry(classesDex);
                byte[] buffer = new byte[16384];
                for (int length = in.read(buffer); length != -1; length = in.read(buffer)) {
                    out.write(buffer, 0, length);
                }
                out.closeEntry();
            } finally {
                out.close();
            }
            // Failing to mark the file read-only aborts the extraction before the rename, and the
            // temp file is then removed in the finally.
            if (!tmp.setReadOnly()) {
                throw new IOException("Failed to mark readonly \"" + tmp.getAbsolutePath() + "\" (tmp of \"" + extractTo.getAbsolutePath() + "\")");
            }

            if (!tmp.renameTo(extractTo)) {
                throw new IOException("Failed to rename \"" + tmp.getAbsolutePath() + "\" to \"" + extractTo.getAbsolutePath() + "\"");
            }
        } finally {
            closeQuietly(in);
            tmp.delete(); // return status ignored
        }
    }

    /**
     * Parses major.minor with an optional .patch, e.g. 2.1.0, 2.1 and 3.0 count as supported while
     * 1.6.0 does not. Null, any other format, or digits too long to parse give false.
     */
    private static boolean isVmMultidexSupported(String vmVersion) {
        boolean multiDexSupported = false;
        if (vmVersion != null) {
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(vmVersion);
            if (matcher.matches()) {
                try {
                    int major = 0;
                    int minor = 0;
                    major = Integer.parseInt(matcher.group(1));
                    minor = Integer.parseInt(matcher.group(2));
                    if (major > 2 || major == 2 && minor >= 1) {
                        multiDexSupported = true;
                    }
                } catch (NumberFormatException e) {
                }
            }
        }

        System.out.println("mira/install NewPluginMultiDex VM with version " + vmVersion + (multiDexSupported ? " has multidex support" : " does not have multidex support"));
        return multiDexSupported;
    }

    /**
     * Only IOException is caught; a null argument throws NullPointerException.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            System.out.println("mira/install NewPluginMultiDex Failed to close resource" + e.toString());
        }
    }

    /**
     * CRC-32 of the zip's central directory bytes rather than of the whole file. Because the
     * central directory records each entry's CRC, size and offset, a change in any entry shows up
     * here without reading the entry data. Throws when the file is missing or its end record
     * cannot be found.
     */
    static long computeZipCrc(File source) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(source, "r");
        long crc = 0;
        try {
            crc = crcOf(raf, readEocdInfo(raf));
        } finally {
            raf.close();
        }

        return crc == -1 ? crc - 1 : crc;
    }

    /**
     * Deletes only the directory's direct entries; an empty directory and one that cannot be
     * listed are logged the same way and left alone.
     */
    private static void deleteOldSecondaryDexFiles(File dir) {
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            System.out.println("mira/install NewPluginMultiDex Failed to list secondary dex dir content (" + dir.getPath() + ").");
            return;
        }
        for (File target : files) {
            System.out.println("mira/install NewPluginMultiDex Trying to delete old file " + target.getPath() + " of size " + target.length());
            if (!target.delete()) {
                System.out.println("mira/install NewPluginMultiDex Failed to delete old file " + target.getPath());
            } else {
                System.out.println("mira/install NewPluginMultiDex Deleted old file " + target.getPath());
            }
        }
    }

    /**
     * Stores values under the keys <package>-<version>-compat.crc, .name, .dex.number and
     * .dex.crc.N, with N starting at 2 to match the classesN.dex index, e.g. two files give
     * dex.crc.2 and dex.crc.3. commit writes synchronously, so the values are on disk before
     * extraction returns.
     */
    private static void saveCompatInfo(String packageName, int versionCode, String pluginName, long crc, List<Pair<File, Long>> compatDexFiles) {
        String compatPrefs = packageName + "-" + versionCode + "-compat";
        SharedPreferences.Editor editor = prefs().edit();
        editor.putLong(compatPrefs + ".crc", crc);
        editor.putString(compatPrefs + ".name", pluginName);
        editor.putInt(compatPrefs + ".dex.number", compatDexFiles.size());
        int dex = 2;
        for (Pair<File, Long> dexFile : compatDexFiles) {
            editor.putLong(compatPrefs + ".dex.crc." + dex, dexFile.second);
            ++dex;
        }
        editor.commit();
    }

    /**
     * All extraction records live in this preferences file, separate from plugin_setting, which in
     * this class holds only the download flag.
     */
    private static SharedPreferences prefs() {
        return Pluto.getSharedPreferences(Mira.getAppContext(), "plugin-multidex.version", Context.MODE_PRIVATE);
    }

    static long getSavedCrc(String packageName, int versionCode) {
        String compatPrefs = packageName + "-" + versionCode + "-compat";
        return readLong(compatPrefs + ".crc");
    }

    static int getSavedDexNumber(String packageName, int versionCode) {
        String compatPrefs = packageName + "-" + versionCode + "-compat";
        return readInt(compatPrefs + ".dex.number");
    }

    private static String getSavedName(String packageName, int versionCode) {
        String compatPrefs = packageName + "-" + versionCode + "-compat";
        return readString(compatPrefs + ".name");
    }

    static long getSavedDexCrc(String packageName, int versionCode, int dexIndex) {
        String compatPrefs = packageName + "-" + versionCode + "-compat";
        return readLong(compatPrefs + ".dex.crc." + dexIndex);
    }

    /**
     * A missing key reads as 0 here, and as 0 or the empty string in the two readers below;
     * callers treat these defaults as "nothing saved".
     */
    private static long readLong(String key) {
        SharedPreferences prefs = prefs();
        return prefs.getLong(key, 0L);
    }

    private static int readInt(String key) {
        SharedPreferences prefs = prefs();
        return prefs.getInt(key, 0);
    }

    private static String readString(String key) {
        SharedPreferences prefs = prefs();
        return prefs.getString(key, "");
    }

    /**
     * Finds the end-of-central-directory record by scanning backward from 22 bytes before the end,
     * which is the record's minimum size, for up to 65536 further positions to allow for a
     * trailing comment. Returns the central directory's size in bytes and its offset.
     */
    static Pair<Long, Long> readEocdInfo(RandomAccessFile raf) throws IOException {
        long fileLength = raf.length();
        long pos = fileLength - 22;
        long lowerBound = 0;
        if (pos < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        long ceiling = 65536;
        lowerBound = Math.max(0, pos - ceiling);

        // The signature is stored little-endian while readInt reads big-endian, so the constant is
        // byte-reversed before the comparison.
        int eocdSig = Integer.reverseBytes(0x06054b50);
        // For example, a zip without a comment has the record at length-22 and matches on the
        // first read.
        do {
            raf.seek(pos);
            if (raf.readInt() == eocdSig) {
                break;
            }

            pos--;
        } while (pos >= lowerBound);

        if (pos < lowerBound) {
            throw new ZipException("End Of Central Directory signature not found");
        }

        raf.skipBytes(2); // disk number
        raf.skipBytes(2);
        raf.skipBytes(2);
        raf.skipBytes(2);
        // After the eight skipped bytes (two disk numbers and two entry counts), this field holds
        // the central directory's size in bytes; it is read little-endian, and the mask keeps
        // values above 2^31 positive.
        long cdCount = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        long cdOffset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        return new Pair<Long, Long>(cdCount, cdOffset);
    }

    /**
     * Reads eocdInfo.first bytes starting at the directory offset, in chunks of at most 16 KiB,
     * e.g. 40000 bytes as 16384, 16384 and 7232, and stops early at end of file. A size of 0 reads
     * nothing and returns 0.
     */
    static long crcOf(RandomAccessFile raf, Pair<Long, Long> eocdInfo) throws IOException {
        CRC32 crc = new CRC32();
        long cdCount = eocdInfo.first;
        long cdOffset = eocdInfo.second;

        raf.seek(cdOffset);
        int bufSize = (int) Math.min(16384, cdCount);
        byte[] buffer = new byte[16384];
        int bytesRead;
        while ((bytesRead = raf.read(buffer, 0, bufSize)) != -1) {
            crc.update(buffer, 0, bytesRead);
            cdCount -= bytesRead;
            if (cdCount == 0) {
                break;
            }

            bufSize = (int) Math.min(16384, cdCount);
        }
        return crc.getValue();
    }

    private static String compatDalvikCacheDir(String packageName, int versionCode) {
        return buildPath(packageName, "version-" + versionCode, "compat-dalvik-cache");
    }

    /**
     * Returns the path, or null for a null dir; a failure of mkdirs is ignored.
     */
    private static String ensureDir(File dir) {
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getPath();
        }
        return null;
    }

    /**
     * Joins the non-empty segments under pluginDir and creates the resulting directory, e.g. (pkg,
     * version-3, apk) gives files/plugins/pkg/version-3/apk.
     */
    private static String buildPath(String... paths) {
        File targetDir = pluginDir;
        if (paths != null && paths.length > 0) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    targetDir = new File(targetDir, path);
                }
            }
        }

        return ensureDir(targetDir);
    }

    /**
     * Creates the apk directory as a side effect but not the file itself, so the returned path may
     * not exist.
     */
    public static String baseApkPath(String packageName, int version) {
        String baseApkPath = buildPath(packageName, "version-" + version, "apk");
        return new File(baseApkPath, "base-1.apk").getPath();
    }

    /**
     * Holds both the extracted zips and, on the API 14-18 path, their optimized .dex files,
     * because dexFilePathFor places the output next to each zip.
     */
    public static String compatSecondaryDexDir(String packageName, int version) {
        return buildPath(packageName, "version-" + version, "compat-secondary-dexes");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            // Only 6-argument calls are treated as install-state callbacks, with state, package
            // name and version as the first three arguments. Object methods, with or without
            // arguments, are answered by this handler.
            if (args == null || args.length != 6) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return null;
            }

            // Unboxing casts: a non-Integer first or third argument throws ClassCastException,
            // which the outer catch reports.
            int state = (int) args[0];
            String packagename = (String) args[1];
            int version = (int) args[2];

            // The flag is set before extraction, so pluginMultiDexInstall takes the local path on
            // later starts even if extraction here fails.
            if (state == 21000 && "com.alvabex.tv.plugin".equals(packagename)) {
                final String baseApkPath = baseApkPath(packagename, version);
                try {
                    SharedPreferences pref = Pluto.getSharedPreferences(Mira.getAppContext(), "plugin_setting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor pluginPref = pref.edit();
                    pluginPref.putInt("multidex_tv_plugin_download", 1);
                    pluginPref.apply();

                    // A crc of -1 makes extractSecondaryDexes compute the APK CRC itself, and true
                    // also builds a class loader over the extracted files.
                    extractSecondaryDexes(new File(baseApkPath), packagename, version, true, -1);
                } catch (IOException e) {
                    EnsureManager.ensureNotReachHere(e, "download:extract");
                }
            }
        } catch (Exception e) {
            EnsureManager.ensureNotReachHere(e, "download:invoke");
        }
        return null;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is not checked at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type exists only so callers can write throw sneakyThrow(e).
        throw (T) throwable;
    }
}
