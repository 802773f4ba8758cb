package com.fentevo.arcosecare.base.supportclasses;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomDatePicker {
    private Context context;

    public CustomDatePicker(Context context) {
        this.context = context;
    }

    /** Today as dd/MM/yyyy, the form the attendance date is stored and compared in. */
    public String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
    }
}
