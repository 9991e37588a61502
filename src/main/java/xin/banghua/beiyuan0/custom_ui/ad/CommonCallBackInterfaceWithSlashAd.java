package xin.banghua.beiyuan0.custom_ui.ad;

/**
 * Told once the splash ad is over: closed, or failed to load or render.
 */
public interface CommonCallBackInterfaceWithSlashAd {
    void callBack();
}
