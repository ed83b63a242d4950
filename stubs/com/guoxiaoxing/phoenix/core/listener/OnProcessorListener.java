package com.guoxiaoxing.phoenix.core.listener;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;

public interface OnProcessorListener {
    void onStart(MediaEntity media);

    void onSuccess(MediaEntity media);

    void onProgress(int progress);

    void onFailed(String error);
}
