/*
 * Tells the XLog file printer whether a log file should be deleted: it does so when the file
 * exceeds the size limit or when the file is older than maxAgeMillis since its last modification.
 */
package com.minovik.answerguess.startup.log;

import com.elvishew.xlog.printer.file.clean.CleanStrategy;

import java.io.File;

public class FileCleanupPolicy implements CleanStrategy {

    private final long maxAgeMillis;
    public FileCleanupPolicy(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public boolean shouldClean(File file) {
        long currentTime = System.currentTimeMillis();
        // File.lastModified returns 0 for a file that does not exist, so such a file counts as
        // very old.
        long lastModifiedTime = file.lastModified();
        long fileSize = file.length();
        // 超过 10MB 的文件直接清理
        if (fileSize > 10485760L) {
            return true;
        }

        // With the 172800000 ms passed by XlogInit, a file last modified 49 hours ago gives
        // 176400000 > 172800000, so it is cleaned.
        return currentTime - lastModifiedTime > maxAgeMillis;
    }
}
