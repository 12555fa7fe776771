/*
 * Response with keys, voucher details and tagged text spans; the arrays start empty while the
 * vouchers list starts null.
 */
package app.voucher;

import java.util.ArrayList;

public class VoucherResponse {

    public String[] keys = new String[0];

    public VoucherDetail[] details = new VoucherDetail[0];

    public ArrayList<VoucherTag> vouchers;

    /**
     * A text piece with start and end positions given to the constructor.
     */
    public static class VoucherTag {

        public String text;

        public int start;

        public int end;

        public VoucherTag(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * 优惠券详情
     */
    public static class VoucherDetail extends VoucherBase {
        public String desc;
        //名字
        public String name;
        //数量
        public int count;
        public String type;
        public String title;
        public String icon;
        public String description;
        public String fullUrl;
        public String imgUrl;
        public int orderId;
        public String url;
    }
}
