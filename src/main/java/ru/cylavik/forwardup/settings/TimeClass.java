/*
 * Builds a two-element list of day stamps in yyyyMMdd form: first the day that is differenceInDays
 * away from today, then tomorrow.
 */
package ru.cylavik.forwardup.settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeClass {

    public ArrayList<String> setIntervalBeforeToday(int differenceInDays) {
        ArrayList<String> interval = new ArrayList<>();
        Date startDate, finishDate;

        Calendar c = Calendar.getInstance();
        // The value is added as given, so a negative value moves back. With -7 on 2020-03-10 the
        // start is 20200303 and the finish is 20200311.
        c.add(Calendar.DAY_OF_YEAR, differenceInDays);
        startDate = c.getTime();

        c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        finishDate = c.getTime();

        // Both dates are formatted in the device's default time zone, the same one
        // Calendar.getInstance uses.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String startDateString = df.format(startDate);
        String finishDateString = df.format(finishDate);

        interval.add(startDateString);
        interval.add(finishDateString);

        return interval;
    }
}
