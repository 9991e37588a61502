package xin.banghua.beiyuan0.Adapter;

/** A post of the feed (动态); the screens that declare lists of it never fill them. */
public class DongtaiList {
}
