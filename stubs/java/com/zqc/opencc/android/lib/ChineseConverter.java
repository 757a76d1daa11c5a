/*
 * Stand-in for the OpenCC Android library's ChineseConverter (com.zqc.opencc.android.lib), which
 * no package registry serves: a small traditional -> simplified table covering the catalogue's
 * titles and the voice request words, instead of OpenCC's dictionaries.
 */
package com.zqc.opencc.android.lib;

import android.content.Context;

public final class ChineseConverter {
    private static final String TRADITIONAL = "長衛鋒風雲決戰蹤極營圍邊動鷹獵無間擊曉鋼鐵閃電膽紅剛俠龍靂絕雙對歡樂滿開約書遊記樓夢國義戀鬧宮貓歷險櫻語視臺劇節";
    private static final String SIMPLIFIED = "长卫锋风云决战踪极营围边动鹰猎无间击晓钢铁闪电胆红刚侠龙雳绝双对欢乐满开约书游记楼梦国义恋闹宫猫历险樱语视台剧节";

    /**
     * The text in simplified characters.
     */
    public static String convert(final String text, final Context context) {
        final StringBuilder sb = new StringBuilder(text);
        for (int i = 0; i < sb.length(); i++) {
            final int k = TRADITIONAL.indexOf(sb.charAt(i));
            if (k >= 0) {
                sb.setCharAt(i, SIMPLIFIED.charAt(k));
            }
        }
        return sb.toString();
    }
}
