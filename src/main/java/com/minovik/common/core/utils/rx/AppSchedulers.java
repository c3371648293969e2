package com.minovik.common.core.utils.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppSchedulers {

    public static final Scheduler io = Schedulers.io();
    public static final Scheduler mainThread = AndroidSchedulers.mainThread();
}
