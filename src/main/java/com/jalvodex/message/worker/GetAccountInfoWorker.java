/*
 * Background job that asks the repository to refresh account data from the server.
 * WorkManagerHelper enqueues it as unique work with REPLACE. It reports success once
 * getAccountInfo returns, and no result of that call is checked.
 */
package com.jalvodex.message.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalvodex.message.repository.DataRepository;

/**
 * call get account info from server to update account data.
 */

public class GetAccountInfoWorker extends Worker {
    private final DataRepository repository;

    public GetAccountInfoWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        repository = DataRepository.getInstance(appContext);
    }

    @NonNull
    @Override
    public Result doWork() {
        repository.getAccountInfo();
        return Result.success();
    }

}
