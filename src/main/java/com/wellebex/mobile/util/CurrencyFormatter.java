package com.wellebex.mobile.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CurrencyFormatter {
	/** "1234.5" gives "1,234.50"; text that is no number throws NumberFormatException. */
	public static String parseAndFormatCurrency(String value) {
		return new DecimalFormat("#,##0.00").format(new BigDecimal(value.trim()));
	}
}
