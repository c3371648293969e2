/*
 * Names log files by calendar day in the device's default time zone, in the form yyyy-MM-dd.txt,
 * so all entries from one day share a file.
 */
package com.minovik.answerguess.startup.log;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DailyFileNameGenerator implements FileNameGenerator {

    /**
     * SimpleDateFormat is not thread-safe, so each logging thread gets its own instance.
     */
    ThreadLocal<SimpleDateFormat> dateFormats = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    @Override
    public boolean isFileNameChangeable() {
        // Returning true makes XLog ask for the name again for each log, so writing switches to a
        // new file when the day changes.
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        SimpleDateFormat dateFormat = dateFormats.get();
        // The zone is reset on every call, so a change to the device time zone affects the next
        // file name.
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(new Date(timestamp)) + ".txt";
    }
}
