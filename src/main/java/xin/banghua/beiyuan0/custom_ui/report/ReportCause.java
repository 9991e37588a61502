package xin.banghua.beiyuan0.custom_ui.report;

/**
 * One cause in a pick-one list (the refund form's reasons): its text and whether it is picked.
 */
public class ReportCause {

    public String content;
    public boolean select;

    public ReportCause(String content, boolean select) {
        this.content = content;
        this.select = select;
    }
}
