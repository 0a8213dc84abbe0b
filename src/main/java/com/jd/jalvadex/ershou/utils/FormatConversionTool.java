/*
 * Static helpers that turn prices held in fen (hundredths) and other numbers into display strings,
 * and round floats half up through BigDecimal. The DecimalFormat and NumberFormat instances here
 * follow the default locale's symbols.
 */
package com.jd.jalvadex.ershou.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatConversionTool {
	/**
	 * 将整数单位为分的价格格式化为卖家在界面上所查看到的价格，保留两位小数
	 */
	public static String jalvadexPriceFormat(int str) {
		// Example: 1999 becomes 19.99 and is shown as "19.99"; 5 becomes "0.05".
		double data = str * 1.0 / 100;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 格式化数字保留两位小数
		return decimalFormat.format(data);
	}
	/**
	 * 将单位为分的价格格式化为不带小数的价格
	 */
	public static String IntegerFormat(float str) {
		// With no fraction digits the value is rounded, so 1999 gives 19.99 and prints "20".
		double data = str * 1.0 / 100;
		DecimalFormat decimalFormat = new DecimalFormat("0");// 格式化数字不保留小数
		return decimalFormat.format(data);
	}
	
	/**
	 * 将long型的价格格式化为卖家在界面上所查看到的价格，保留两位小数
	 */
	public static String jalvadexPriceFormat(long str) {
		double data = str * 1.0 / 100;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 格式化数字保留两位小数
		return decimalFormat.format(data);
	}

	/**
	 * 四舍五入保留1位
	 */
	public static String numFormat(float num) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");// 格式化数字保留一位小数
		return decimalFormat.format(num);
	}

	public static String toDecimalFormatString(Number number) {
		if (number == null) {
			return "";
		}

		// Always exactly two fraction digits and no grouping separators, so 1234.5 gives
		// "1234.50".
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setGroupingUsed(false);
		return numberFormat.format(number);
	}

	public static float round(float value, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Going through Float.toString keeps the decimal digits the float prints as, so 2.345f
		// with scale 2 rounds half up to 2.35 rather than following its binary expansion.
		BigDecimal b = new BigDecimal(Float.toString(value));
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static int round(float value) {
		// Scale 0 rounds half away from zero, so 2.5f gives 3 and -2.5f gives -3.
		return (int) round(value, 0);
	}
}
