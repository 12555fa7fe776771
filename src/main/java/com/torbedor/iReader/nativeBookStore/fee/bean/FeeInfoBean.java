/*
 * Pricing for a book purchase: coin and voucher balances, original and current price, the charged
 * chapter range and count, discount flag and rate, and VIP and voucher flags. @Keep keeps these
 * public fields and their names through code shrinking.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

import androidx.annotation.Keep;

@Keep
public class FeeInfoBean {
    public int coin_balance;
    public int vouchers_balance;
    public int original_price;
    public int price;
    public String book_id;
    public String book_name;
    public String author;
    public int start_chapter_id;
    public int end_chapter_id;
    public int fee_chapter_count;
    public String start_chapter_name;
    public String end_chapter_name;
    public boolean is_book_discounted;
    public boolean is_recharging_needed;
    public float discount;
    public int book_type;
    public int fee_unit;
    public String chapter_name;
    public String price_per_unit;
    public boolean is_book_vip;
    public int chapter_price_unit;
    public boolean is_vouchers_allowed;
    public boolean is_vip_used;
}
