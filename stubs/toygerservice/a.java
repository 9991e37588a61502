package toygerservice;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a class of Aliyun's face-verification SDK (Toyger; not served), with only what the patched
 * ToygerFaceService$11 in src/main/java names. The session's frame records. */
public class a {
    public static final List<Object> a_5 = new ArrayList<>();
    public static final List<String> b = new ArrayList<>();
    public static final List<Integer> c = new ArrayList<>();
    public static final List<Integer> d = new ArrayList<>();
}
