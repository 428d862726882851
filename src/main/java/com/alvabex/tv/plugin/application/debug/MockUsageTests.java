/*
 * Simulates memory, CPU and disk load in a debug build, depending on plugin settings. The memory
 * and disk mocks each start a rescheduler on the main handler. Every 60 s that rescheduler submits
 * a usage task to a background pool and posts itself again, until its round counter passes the
 * limit read from settings. Memory tasks add boxed entries to a static map that this class never
 * removes from. Disk tasks append text to a file in the app cache directory. The static counters
 * and running flags are shared between the main-thread reschedulers and the pool threads.
 */
package com.alvabex.tv.plugin.application.debug;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.GlobalHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MockUsageTests {
    /**
     * continuous allocated but never released objects
     */
    public static ConcurrentHashMap leakedObjects = new ConcurrentHashMap();

    /**
     * key of the next leaked object, grows so that every key is unique
     */
    public static volatile int memoryCursor = 0;
    /**
     * disk tests rounds used
     */
    public static volatile int diskRounds = 0;
    /**
     * memory tests rounds used
     */
    public static volatile int memoryRounds = 0;
    /**
     * disk tests limit times
     */
    public static volatile int diskLimit = 0;
    /**
     * memory tests limit times
     */
    public static volatile int memoryLimit = 0;

    /**
     * A task that finds its flag already set returns at once, so two tasks of one kind do not run
     * together.
     */
    static volatile AtomicBoolean diskTestRunning = new AtomicBoolean(false);
    static volatile AtomicBoolean memoryTestRunning = new AtomicBoolean(false);

    /**
     * begin mock a memory/disk/cpu usage loop
     */
    public static void runEnabledMocks() {
        if (PluginSettings.inst().mUseMemEnable.enable()) {
            startMemoryMock();
        }
        if (PluginSettings.inst().mUseCpuEnable.enable()) {
            startCpuMock();
        }
        if (PluginSettings.inst().mUseDiskEenable.enable()) {
            startDiskMock();
        }
    }

    public static void startMemoryMock() {
        // The limit comes from the setting's value. With limit L, the reschedulers submit L+2
        // tasks in all, as traced in MemoryRescheduler. The round counters are static and never
        // reset here, so a second start continues from the earlier count.
        memoryLimit = PluginSettings.inst().mUseMemEnable.get();
        GlobalHandler.getMainHandler().post(new MemoryRescheduler());
    }

    public static void startCpuMock() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // An interrupt is swallowed and the loop keeps printing every three
                        // seconds.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {

                    }
                    System.out.println("mockUseCpuTest");
                }
            }
        }).start();
    }

    public static void startDiskMock() {
        diskLimit = PluginSettings.inst().mUseDiskEenable.get();
        GlobalHandler.getMainHandler().post(new DiskRescheduler());
    }


    /**
     * integer box always used to cached leaked obj
     */
    private static class IntBox {
        /**
         * Stored as the map value; it always equals its key.
         */
        public int value;

        public IntBox(int value) {
            this.value = value;
        }
    }

    private static class MemoryUsageTask implements Runnable {

        public void run() {
            if (memoryTestRunning.get()) {
                return;
            }

            memoryTestRunning.compareAndSet(false, true);

            for (int i = 0; i < 800; i++) {
                // The cursor grows by 1+2+...+800 = 320400 per round, so keys stay unique until
                // the int overflows.
                memoryCursor += i + 1;
                // Keys are running sums. The first round stores 1, 3, 6, ... up to 320400, and the
                // next round continues from there.
                leakedObjects.put(memoryCursor, new IntBox(memoryCursor));
            }

            // The figure is the byte length of the map's string form, divided by 1024 twice to get
            // MB. It is not measured heap use.
            double used = leakedObjects.toString().getBytes().length;
            used /= 1024;
            used /= 1024;
            System.out.println("mockUseMemoryTest,current used memory:" + used + "MB");

            memoryTestRunning.compareAndSet(true, false);
        }
    }

    private static class DiskUsageTask implements Runnable {
        /**
         * Captured when the rescheduler constructs the task on the main thread, before diskRounds
         * is incremented. So the first task sees 0.
         */
        private final int round = diskRounds;

        public void run() {
            if (diskTestRunning.get()) {
                return;
            }

            diskTestRunning.compareAndSet(false, true);
            File fileWritten = null;
            File dir = CacheDirectories.getAppCacheDir(AbsPluginApplication.getInst().getApplicationContext());
            // Creates the file when it is missing. A creation failure is ignored, and writing is
            // still attempted.
            if (!(fileWritten = new File(dir, "mockUseDiskTest")).exists()) {
                try {
                    fileWritten.createNewFile();
                } catch (IOException e) {

                }
            } else if (round == 0) {
                // In round 0 a file left over from earlier runs is deleted and created again, so
                // the measured size starts from zero.
                fileWritten.delete();
                try {
                    fileWritten.createNewFile();
                } catch (IOException e) {

                }
            }

            FileWriter fileWriter = null;
            try {
                // Append mode, so each round adds to the file. 900 writes of the 59-character line
                // add about 53,100 bytes per round with a single-byte charset.
                fileWriter = new FileWriter(fileWritten, true);
                for (int i = 0; i < 900; i++) {
                    String append = "mockUseDiskTest,current used memory:mockUseDiskTest,current";
                    fileWriter.write(append);
                }
            } catch (Throwable e) {
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                    }
                }

            }
            // File.length returns 0 if the file does not exist.
            double used = fileWritten.length();
            used /= 1024;
            used /= 1024;
            System.out.println("mockUseDiskTest,current used disk:" + used + "MB");

            diskTestRunning.compareAndSet(true, false);
        }
    }

    private static class MemoryRescheduler implements Runnable {
        @Override
        public void run() {
            // A task is submitted before the limit check, so even the final run submits one.
            ThreadPlus.submitRunnable(new MemoryUsageTask());
            // With limit L=0: the first run submits, sees 0<=0, sets rounds to 1 and posts again.
            // The second run submits, sees 1<=0 and stops. That is two tasks, or L+2 in general.
            if (memoryRounds <= memoryLimit) {
                memoryRounds++;
                GlobalHandler.getMainHandler().postDelayed(new MemoryRescheduler(), 60000);
            }
        }
    }

    private static class DiskRescheduler implements Runnable {
        @Override
        public void run() {
            ThreadPlus.submitRunnable(new DiskUsageTask());
            // The task built here reads diskRounds before it is incremented.
            if (diskRounds <= diskLimit) {
                diskRounds++;
                GlobalHandler.getMainHandler().postDelayed(new DiskRescheduler(), 60000);
            }
        }
    }
}
