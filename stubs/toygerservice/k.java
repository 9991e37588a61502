package toygerservice;

/** Stand-in for a class of Aliyun's face-verification SDK (Toyger; not served), with only what the patched
 * ToygerFaceService$11 in src/main/java names. Whether the service is ready (never, here). */
public class k {
    public static final k b = new k();
    public boolean a;
}
