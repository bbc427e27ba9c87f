/*
 * Parses one condition written as key, operator symbol and value, or the bare words ANY or NONE,
 * and later evaluates it against a client property. compile builds an instance from the text, and
 * match hands the client value and the parsed value to the property's ICompare, choosing the
 * method by operator. Expressions that fail to parse throw when compiled, not when matched.
 * toString joins the parsed parts back into text.
 */
package com.taobao.slide.control;

import android.text.TextUtils;

import com.taobao.slide.compare.ICompare;
import com.taobao.slide.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnitParse {
    private static final String EXP_ANY = "ANY";
    private static final String EXP_NONE = "NONE";

    /**
     * Filled once in the static block so each parsed symbol string maps back to its enum constant.
     */
    private static final Map<String, OPERATOR> OPERATOR_SYMBOL_MAP = new HashMap<String, OPERATOR>();
    private static final Pattern BASE_FORMAT;

    public String key;
    private OPERATOR opr;
    private String val;

    enum OPERATOR {
        EQUALS("="),
        GREATER_EQUALS(">="),
        LESS_EQUALS("<="),
        GREATER(">"),
        LESS("<"),
        NOT_EQUALS("!="),
        FUZZY("~="),
        NOT_FUZZY("!~"),
        IN("⊂"),
        NOT_IN("⊄");

        public String getSymbol() {
            return symbol;
        }

        private String symbol;

        OPERATOR(String symbol) {
            this.symbol = symbol;
        }
    }

    ;

    static {
        List<String> symbols = new ArrayList<String>();
        for (OPERATOR opr : OPERATOR.values()) {
            OPERATOR_SYMBOL_MAP.put(opr.getSymbol(), opr);
            symbols.add(opr.getSymbol());
        }

        // The pattern captures a word key, one operator symbol built from all symbols in enum
        // declaration order, and the rest as value; "ver >= 3" gives key "ver", operator ">=" and
        // value "3". Because the final group is greedy, trailing spaces stay in the value.
        BASE_FORMAT = Pattern
            .compile(String.format("^\\s*(\\w+)\\s*(%s)\\s*(.+)\\s*$", CommonUtil.formatOperateSymbols(symbols)));
    }

    static UnitParse compile(String exp) {
        return new UnitParse(exp);
    }

    private UnitParse(String exp) {
        // ANY and NONE are kept as the key alone; opr and val stay null, and match checks these
        // keys before it touches opr.
        if (EXP_ANY.equals(exp) || EXP_NONE.equals(exp)) {
            key = exp;
            return;
        }

        Matcher matcher = BASE_FORMAT.matcher(exp);

        if (!matcher.find()) {
            throw new IllegalArgumentException(String.format("fail parse exp:%s", exp));
        }

        key = matcher.group(1);
        opr = OPERATOR_SYMBOL_MAP.get(matcher.group(2));
        val = matcher.group(3);

        // A did_hash condition may only use "=", so every other operator on that key is rejected
        // at compile time.
        if (key.equals("did_hash") && opr != OPERATOR.EQUALS) {
            throw new IllegalArgumentException(String.format("invalid hash exp:%s", exp));
        }
    }

    /**
     * 检查属性单元是否满足条件
     */
    boolean match(LocalProp prop) {
        boolean matched = false;

        // ANY always matches and NONE never does, whatever the property.
        if (key.equals(EXP_ANY)) {
            matched = true;
        } else if (key.equals(EXP_NONE)) {
            matched = false;
        } else if (prop != null && prop.getCompare() != null) {
            ICompare compare = prop.getCompare();
            String clientVal = prop.getValue();

            // The client value is always passed first and the expression value second.
            switch (opr) {
                case EQUALS:
                    matched = compare.equals(clientVal, val);
                    break;
                case NOT_EQUALS:
                    matched = compare.equalsNot(clientVal, val);
                    break;
                case GREATER:
                    matched = compare.greater(clientVal, val);
                    break;
                case GREATER_EQUALS:
                    matched = compare.greaterEquals(clientVal, val);
                    break;
                case LESS:
                    matched = compare.less(clientVal, val);
                    break;
                case LESS_EQUALS:
                    matched = compare.lessEquals(clientVal, val);
                    break;
                case FUZZY:
                    matched = compare.fuzzy(clientVal, val);
                    break;
                case NOT_FUZZY:
                    matched = compare.fuzzyNot(clientVal, val);
                    break;
                case IN:
                    matched = compare.in(clientVal, val);
                    break;
                case NOT_IN:
                    matched = compare.notIn(clientVal, val);
                    break;
            }
        }

        return matched;
    }

    @Override
    public String toString() {
        // Empty parts are dropped, so a parsed "ver >= 3" prints "ver>=3" and ANY prints just
        // "ANY".
        return String.format("%s%s%s", key, null == opr ? "" : opr.getSymbol(), TextUtils.isEmpty(val) ? "" : val);
    }
}
