package cn.valsarex.base_library.utils;

/**
 * EventBus event: how far the post being published has come, 0 to 100.
 */
public class PostProgress {
    private final int progress;

    public PostProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
