/*
 * Passes every argument straight to DatePickerDialog, so month counts from 0 as that class
 * expects.
 */
package cn.talraro.widget;

import android.app.DatePickerDialog;
import android.content.Context;

public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}
}
