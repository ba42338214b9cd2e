/*
 * Holds six static strings and three reporting helpers. clear and log have empty bodies, and
 * report forwards text to CrashReportUtil.
 */
package unnamed;

import android.content.Context;

public class ReportUtil {
	
	public static String textA = StringDecoder2.decode("", "");
	
	public static String textB = StringDecoder2.decode("", "");
	
	public static String textC = StringDecoder2.decode("", "");
	
	public static String textD = StringDecoder2.decode("", "");
	
	public static String textE = StringDecoder2.decode("", "");
	
	public static String textF = StringDecoder2.decode("", "");
	
	public static void clear() {
	
	}
	
	public static void log(String tag, String content) {
	
	}
	
	public static void report(Context context, String content) {
		// The text travels as the message of a new Exception, whose stack trace starts in this
		// method.
		CrashReportUtil.submitReport(context, new Exception(content), false, null, false);
	}
}
