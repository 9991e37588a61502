package cn.valsarex.base_library.utils;

/**
 * Told when the server answers that this sign-in is no longer the user's only one.
 */
public interface Uniquelogin {
    void uniqueNotification();
}
