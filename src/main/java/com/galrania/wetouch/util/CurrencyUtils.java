/*
 * Maps currency codes to display symbols.
 */
package com.galrania.wetouch.util;

import java.util.HashMap;

/**
 * 貨幣工具類
 */
public abstract class CurrencyUtils {

    /**
     * 根據幣別取得符號
     *
     * @param currency 幣別
     * @return 符號
     */
    public static String getCurrencySymbol(String currency) {
        // The map is rebuilt on every call and is not shared.
        final HashMap<String, String> map = new HashMap<>();
        map.put("JPY", "¥"); // 日圓
        map.put("KRW", "₩"); // 韓圓
        map.put("NTD", "$"); // 新台幣
        map.put("HKD", "$"); // 港幣
        map.put("MOP", "$"); // 澳門幣
        map.put("VND", "₫"); // 越南盾
        map.put("THB", "฿"); // 泰銖
        map.put("IDR", "Rp"); // 印尼盾
        map.put("MYR", "$"); // 馬來西亞令吉
        map.put("SGD", "S$"); // 新加坡: 新幣
        map.put("INR", "₹"); // 印度盧比
        map.put("USD", "$"); // 美金
        map.put("MXN", "$"); // 墨西哥披索
        map.put("COP", "$"); // 哥倫比亞披索
        map.put("BRL", "$"); // 巴西雷亞爾
        map.put("ARS", "$"); // 阿根廷披索
        map.put("PHP", "₱"); // 菲律賓披索
        final String symbol = map.get(currency);
        // Unknown codes fall back to "$", and so does null, because HashMap.get(null) returns null
        // here. For example, "SGD" gives "S$" and "EUR" gives "$".
        return symbol == null ? "$" : symbol;
    }

}
