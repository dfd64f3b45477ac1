/*
 * Evaluates a string of numbers joined by + - * / in three passes. tokenize splits the text into
 * number and symbol tokens, and toPostfix reorders them into postfix by operator precedence.
 * evaluatePostfix then computes the value with a stack, passing intermediate values as strings
 * that are re-parsed as doubles at each step.
 */
package com.evrinor.web.util;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 功能: 计算输入的算式表达式的值
 */
public class ExpressionEvaluator {
    /**
     * 方法功能:主方法：取字符串表达式的值<br>
     */
    public static String evaluate(String text) throws Exception {
        ArrayList<String> postfix = toPostfix(tokenize(text));
        double result = evaluatePostfix(postfix);
        // Whole results lose their fraction: 6/2 gives "3", while 7/2 gives "3.5".
        if (result == Math.floor(result))
            return "" + (long) result;
        else
            return "" + result;
    }

    /**
     * 方法功能:按操作符，把字符串切分成小段后插入ArrayList<br>
     * 实现步骤: 例如：将"5+2*8-6+1"字符串切分成"5, +, 2, *, 8, -,
     * 6, +, 1"子串并插入到一个ArrayList中，每个操作符和字符串都是ArrayList中的一个元素
     */
    private static ArrayList<String> tokenize(String text) {
        ArrayList<String> ret = new ArrayList<>();
        String tmp = "";
        // Digits and dots accumulate into one number token. Every other character ends that token
        // and becomes a one-character token of its own.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i)) && text.charAt(i) != '.') {
                if (tmp != "")
                    ret.add(tmp);
                ret.add("" + text.charAt(i));
                tmp = "";
            } else
                tmp += text.charAt(i);
        }
        if (tmp != "")
            ret.add(tmp);
        return ret;
    }

    private static ArrayList<String> toPostfix(ArrayList<String> tokens) {
        ArrayList<String> ret = new ArrayList<>();
        Stack<String> s = new Stack<>();

        // Operands go straight to the output. An operator first pops every stacked operator of
        // equal or higher precedence, which keeps left-to-right order. For 5+2*8-6+1 the output is
        // 5 2 8 * + 6 - 1 +, which evaluates to 16.
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i);
            if (isOperator(t)) {
                // 操作符运算优先级比较如下：
                // *,/的优先级比+,-的高

                while (!s.isEmpty() && hasHigherPrecedence(s.peek(), t)) {
                    ret.add(s.pop());
                }
                s.push(t);
            } else
                ret.add(t);
        }

        while (!s.isEmpty()) {
            ret.add(s.pop());
        }
        return ret;
    }

    /**
     * 运算符优先级比较：*,/的优先级比+,-的高
     */
    private static boolean hasHigherPrecedence(String s, String t) {
        // True when s binds at least as tightly as t, so equal precedence also pops; * and / rank
        // above + and -.
        return (("*".equals(s) && ("/".equals(t) || "*".equals(t)
                || "+".equals(t) || "-".equals(t)))
                || ("/".equals(s) && ("/".equals(t) || "*".equals(t)
                || "+".equals(t) || "-".equals(t)))
                || ("+".equals(s) && ("+".equals(t) || "-".equals(t))) || ("-"
                .equals(s) && ("+".equals(t) || "-".equals(t))));
    }

    private static boolean isOperator(String t) {
        return (t.equals("+") || t.equals("-") || t.equals("*") || t
                .equals("/"));
    }

    private static double evaluatePostfix(ArrayList<String> postfix)
            throws Exception {
        Stack<String> s = new Stack<String>();

        for (int i = 0; i < postfix.size(); i++)

        {
            String t = postfix.get(i);
            if (isOperator(t))

            {
                // The right operand is popped first, so 8 6 - gives 8 minus 6 = 2.
                double op2 = Double.parseDouble(s.pop());
                double op1 = Double.parseDouble(s.pop());
                double value = 0;
                switch (t.charAt(0))

                {
                    case '+':
                        value = op1 + op2;
                        break;
                    case '-':
                        value = op1 - op2;
                        break;
                    case '*':
                        value = op1 * op2;
                        break;
                    case '/':
                        // A zero divisor raises a plain Exception without a message, which
                        // evaluate passes on to its caller.
                        if (op2 == 0)
                            throw new Exception();// 抛出分母为0的异常
                        value = op1 / op2;
                        break;
                }
                s.push("" + value);
            } else
                s.push(t);
        }
        return Double.parseDouble(s.pop());
    }
}
