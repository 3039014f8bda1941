package renranix.com;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers for the log, HTML text, dates and batch values. Every caller passes date format 2, the
 * one date-and-time format in which batch values are read and dates are shown.
 */
public final class Util {

  private static final String dateTimePattern = "yyyy-MM-dd HH:mm";
  private static final String datePattern = "yyyy-MM-dd";
  // longest comment shown in a table cell
  private static final int cellLength = 40;

  public static void writeLog(String text1, String text2, String text3) {
    System.out.println(text1 + text2 + text3);
  }

  /**
   * Escapes the text for HTML and keeps its line breaks as <br>. Null gives "".
   */
  public static String getHTMLString(String text) {
    if( text == null ) return "";
    StringBuffer sb = new StringBuffer();
    for( int i = 0; i < text.length(); i ++ ) {
      char c = text.charAt(i);
      switch( c ) {
        case '&' : sb.append("&amp;"); break;
        case '<' : sb.append("&lt;"); break;
        case '>' : sb.append("&gt;"); break;
        case '"' : sb.append("&quot;"); break;
        case '\r' : break;
        case '\n' : sb.append("<br>"); break;
        default : sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Same as getHTMLString, cut to the first cellLength characters for a table cell.
   */
  public static String truncateHTMLString(String text) {
    if( text != null && text.length() > cellLength )
      return getHTMLString( text.substring(0,cellLength) ) + "...";
    return getHTMLString( text );
  }

  public static String truncateDate(Date date) {
    return (date == null) ? "" : new SimpleDateFormat(datePattern).format(date);
  }

  public static String truncateTime(Date date) {
    return (date == null) ? "" : new SimpleDateFormat(dateTimePattern).format(date);
  }

  // for a page: null shows as &nbsp;
  public static String getDateString(Date date, int format) {
    return (date == null) ? "&nbsp;" : truncateTime(date);
  }

  // for an export: null gives ""
  public static String getDateStringForExport(Date date, int format) {
    return truncateTime(date);
  }

  public static boolean checkIntegerValue(String value) {
    try {
      getInteger(value);
      return true;
    }
    catch( NumberFormatException ex ) {
      return false;
    }
  }

  public static boolean checkFloatValue(String value) {
    try {
      getFloat(value);
      return true;
    }
    catch( NumberFormatException ex ) {
      return false;
    }
  }

  public static boolean checkBooleanValue(String value) {
    return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
  }

  public static boolean checkDateTimeValue(String value, int format) {
    try {
      getDateTimeValue(value,format);
      return true;
    }
    catch( ParseException ex ) {
      return false;
    }
  }

  public static Integer getInteger(String value) {
    return Integer.valueOf( value );
  }

  public static Double getFloat(String value) {
    return Double.valueOf( value );
  }

  /**
   * Reads the whole value strictly, so "2020-13-01 10:00" or a trailing word is refused.
   */
  public static Date getDateTimeValue(String value, int format) throws ParseException {
    SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
    sdf.setLenient(false);
    ParsePosition pos = new ParsePosition(0);
    Date date = sdf.parse(value,pos);
    if( date == null || pos.getIndex() != value.length() )
      throw new ParseException(value,pos.getIndex());
    return date;
  }
}
