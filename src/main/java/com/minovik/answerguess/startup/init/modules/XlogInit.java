/*
 * Sets up XLog to write logs of every level to daily files under the app's external "xlog"
 * directory, then writes a marker line for each new launch. Files are never backed up by size.
 * Each file is cleaned once it is older than 172800000 ms (48 hours) since its last modification,
 * or once it exceeds the size limit set in FileCleanupPolicy.
 */
package com.minovik.answerguess.startup.init.modules;

import android.app.Application;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.minovik.answerguess.startup.init.AppInitializer;
import com.minovik.answerguess.startup.log.DailyFileNameGenerator;
import com.minovik.answerguess.startup.log.FileCleanupPolicy;

import java.io.File;

public class XlogInit extends AppInitializer {

    @Override
    public void onInit(Application application) {
        setupXlog(application);
    }

    private void setupXlog(Application application) {
        // An app-specific external directory; mkdirs creates it, with any missing parents, on
        // first use.
        File xlogDir = application.getApplicationContext().getExternalFilesDir("xlog");
        if (!xlogDir.exists()) {
            xlogDir.mkdirs();
        }
        // Every level is kept, and each entry carries thread info and three stack-trace frames.
        LogConfiguration logConfig = new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)
                .tag("Song_TAG")// 指定 log 统一 TAG
                .enableThreadInfo()
                .enableStackTrace(3)
                .build();

        // The file name is the date; with NeverBackupStrategy a file grows until FileCleanupPolicy
        // removes it.
        FilePrinter filePrinter = new FilePrinter.Builder(xlogDir.getAbsolutePath())
                .fileNameGenerator(new DailyFileNameGenerator())
                .backupStrategy(new NeverBackupStrategy())
                .cleanStrategy(new FileCleanupPolicy(172800000L))
                .build();
        XLog.init(logConfig, filePrinter);

        // Passed only after XLog.init has received the config and printer built above.
        XLog.i("==============================新的一次启动================================");

    }

}
