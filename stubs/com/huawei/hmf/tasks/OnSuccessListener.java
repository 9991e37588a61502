package com.huawei.hmf.tasks;

/** Stand-in for HMS Core's task listener (com.huawei.hmf.tasks, not served): called with the task's result. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
