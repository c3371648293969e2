package com.minovik.answerguess.startup.init.modules;

import android.app.Application;

import com.b.a.e_2;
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
        // App-specific external directory. It is created here if absent, before the printer is
        // pointed at it.
        File xlogDir = application.getApplicationContext().getExternalFilesDir("xlog");
        if (!xlogDir.exists()) {
            xlogDir.mkdirs();
        }
        com.b.a.a_2 logConfig = new com.b.a.a_2.a_3()
                .a(Integer.MIN_VALUE)
                .a("Song_TAG")// 指定 log 统一 TAG
                .a()
                .b(3)
                .b();

        com.b.a.e.a_2 mSimpleFormatter = new com.b.a.e.a_2();

        // Writes one file per day, named by DailyFileNameGenerator. FileCleanupPolicy removes
        // files older than 172800000 ms (48 hours) or larger than 10 MB.
        com.b.a.e.a.a_2 mLogPrinter = new com.b.a.e.a.a_2.a_3(xlogDir.getAbsolutePath())
                .a(new DailyFileNameGenerator())
                .a(new com.b.a.e.a.a.c_2())
                .a(new FileCleanupPolicy(172800000L))
                .a();
        e_2.a(logConfig, mLogPrinter);

        // Passed only after e_2.a has received the config and printer built above.
        e_2.b("==============================新的一次启动================================");

    }

}
