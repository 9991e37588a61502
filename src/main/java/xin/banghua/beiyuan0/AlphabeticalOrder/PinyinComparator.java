package xin.banghua.beiyuan0.AlphabeticalOrder;

import java.util.Comparator;

import cn.valsarex.base_library.list.UserInfoList;

/**
 * Orders users by the first letter of their letters field (A-Z), with "#" and other non-letters last.
 */
public class PinyinComparator implements Comparator<UserInfoList> {

    @Override
    public int compare(UserInfoList o1, UserInfoList o2) {
        String l1 = section(o1), l2 = section(o2);
        if (l1.equals("#") && !l2.equals("#")) return 1;
        if (l2.equals("#") && !l1.equals("#")) return -1;
        return l1.compareTo(l2);
    }

    static String section(UserInfoList user) {
        String letters = user.getLetters() == null ? "" : user.getLetters().toUpperCase();
        return letters.isEmpty() || letters.charAt(0) < 'A' || letters.charAt(0) > 'Z' ? "#" : letters.substring(0, 1);
    }
}
