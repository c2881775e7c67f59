/*
 * Turns timestamps written as yyyy-MM-dd'T'HH:mm:ss.SSS into display strings. Each of the four
 * methods builds a fresh parser and a fresh output formatter, both set to GMT+07:00. Because of
 * that, the clock time in the result is the one written in the input, whatever zone the device is
 * in. The output formatter's locale comes from Utils.getAppLanguage, so month names follow the app
 * language. Null input gives an empty string. Input that cannot be parsed also gives an empty
 * string, except in getDateProfile, which returns the input unchanged.
 */
package th.co.welvolix.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

    /**
     * Returns hour, minute and second as HH:mm:ss on a 24-hour clock and drops the milliseconds,
     * so T13:05:09.250 gives 13:05:09.
     */
    public static String getTimeOnly(String _date) {
        if (_date == null)
            return "";

            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            // Parsing in the same fixed zone that the output formatter uses keeps the printed
            // clock time equal to the input's.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
            SimpleDateFormat formatter_date = new SimpleDateFormat("HH:mm:ss",new Locale(Utils.getAppLanguage()));
            formatter_date.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));

            Date dateObj = null;
            try {
                // parse reads from the start of the string and ignores any trailing text. A string
                // without the .SSS part throws ParseException here.
                dateObj = formatter.parse(_date);
                dateObj.setYear(dateObj.getYear());
                return formatter_date.format(dateObj);


            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }

    }

    public static String getDateOnly(String _date) {
        if (_date == null)
            return "";

            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
            SimpleDateFormat formatter_date = new SimpleDateFormat("dd-MM-yyyy",new Locale(Utils.getAppLanguage()));
            formatter_date.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));

            Date dateObj = null;
            try {
                dateObj = formatter.parse(_date);
                dateObj.setYear(dateObj.getYear());
                return formatter_date.format(dateObj);


            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
    }

    /**
     * Gives the same fields as getDateOnly, ordered as yyyy-MM-dd. On a parse failure it returns
     * the raw input rather than an empty string.
     */
    public static String getDateProfile(String _date) {
        if (_date == null)
            return "";

            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
            SimpleDateFormat formatter_date = new SimpleDateFormat("yyyy-MM-dd",new Locale(Utils.getAppLanguage()));
            formatter_date.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));

            Date dateObj = null;
            try {
                dateObj = formatter.parse(_date);
                dateObj.setYear(dateObj.getYear());
                return formatter_date.format(dateObj);


            } catch (ParseException e) {
                e.printStackTrace();
                return _date;
            }

    }


    public static String getDateTime(String _date) {
        if (_date == null)
            return "";

            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
            // MMM prints an abbreviated month name in the app language, so Thai and English
            // settings give different text for the same input.
            SimpleDateFormat formatter_date = new SimpleDateFormat("dd MMM yyyy HH:mm" ,new Locale(Utils.getAppLanguage()));
            formatter_date.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));

            Date dateObj = null;
            try {
                dateObj = formatter.parse(_date);
                dateObj.setYear(dateObj.getYear());
                return formatter_date.format(dateObj);


            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }

    }
}
