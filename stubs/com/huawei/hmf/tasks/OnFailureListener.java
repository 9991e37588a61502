package com.huawei.hmf.tasks;

/** Stand-in for HMS Core's task listener (com.huawei.hmf.tasks, not served): called with the task's failure. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
