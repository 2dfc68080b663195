/*
 * Dispatches messages on a looper, with classId choosing how they are handled. Only classId 1 does
 * its own work: for what == 1 it takes a ModernAsyncTask$AsyncTaskResult whose mTask belongs to a
 * zbc loader. It then either retires a cancelled task and starts the loader's pending one, or
 * passes the result to the loader's MutableLiveData listener. Every other classId falls back to
 * Handler's own handling.
 */
package com.google.android.gms.internal.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.AsyncTaskLoader$LoadTask;
import androidx.loader.content.ModernAsyncTask$AsyncTaskResult;

import com.google.android.gms.auth.api.signin.internal.zbc;

public class zau extends Handler {
  /**
   * Chooses the branch in handleMessage and is fixed at construction.
   */
  public final int classId;

  public zau(Looper looper, int classId, boolean unused) {
    super(looper);
    this.classId = classId;
  }

  public zau(Looper looper, Handler.Callback callback, int classId) {
    super(looper, callback);
    this.classId = classId;
  }

  public zau(final Looper looper, int classId) {
    super(looper);
    this.classId = classId;
    switch (classId) {
      case 2:
        Looper.getMainLooper();
        return;
      default:
        Looper.getMainLooper();
        return;
    }
  }

  @Override
  public void handleMessage(Message message) {
    switch (this.classId) {
      case 1:
        ModernAsyncTask$AsyncTaskResult asyncTaskResult =
            (ModernAsyncTask$AsyncTaskResult) message.obj;
        int i = message.what;
        if (i == 1) {
          AsyncTaskLoader$LoadTask loadTask = asyncTaskResult.mTask;
          Object obj = asyncTaskResult.mData[0];
          // A cancelled task never delivers its data; if it is the loader's cancelling task, that
          // slot is cleared and the queued task is started.
          if (loadTask.mCancelled.get()) {
            try {
              if (loadTask.this$0.mCancellingTask == loadTask) {
                SystemClock.uptimeMillis();
                zbc loader = loadTask.this$0;
                loader.mCancellingTask = null;
                loader.executePendingTask();
              }
            } finally {
              // Placed in finally so threads waiting on mDone are released even when
              // executePendingTask throws.
              loadTask.mDone.countDown();
            }
          } else {
            try {
              zbc loader2 = loadTask.this$0;
              // A task that is no longer the loader's current mTask is dropped, though it may
              // still be the one being cancelled.
              if (loader2.mTask != loadTask) {
                if (loader2.mCancellingTask == loadTask) {
                  SystemClock.uptimeMillis();
                  zbc loader3 = loadTask.this$0;
                  loader3.mCancellingTask = null;
                  loader3.executePendingTask();
                }
              } else if (!loader2.mAbandoned) {
                SystemClock.uptimeMillis();
                zbc loader4 = loadTask.this$0;
                loader4.mTask = null;
                MutableLiveData onLoadCompleteListener = loader4.mListener;
                if (onLoadCompleteListener != null) {
                  // LiveData allows setValue only on the main thread; postValue hands the value
                  // over from any other thread.
                  if (Looper.myLooper() == Looper.getMainLooper()) {
                    onLoadCompleteListener.setValue(obj);
                  } else {
                    onLoadCompleteListener.postValue(obj);
                  }
                }
              }
            } finally {
              loadTask.mDone.countDown();
            }
          }
          // Set to 3 on both paths, after mDone has been counted down.
          loadTask.mStatus = 3;
          return;
        }
        // Progress updates (what == 2) need no handling here.
        return;
      default:
        super.handleMessage(message);
        return;
    }
  }
}
