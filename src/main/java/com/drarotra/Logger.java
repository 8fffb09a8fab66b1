/*
 * Filters log messages against one process-wide minimum level and writes them to Android logcat,
 * splitting long text into numbered parts. Levels are picked by their index in LOG_LEVEL. log and
 * log_msg apply the filter, while log_raw skips it and writes at DEBUG. The shared static level
 * starts at ERROR, and set_log_level changes it for every caller.
 */
package com.drarotra;

import android.text.TextUtils;
import android.util.Log;

public class Logger 
{
	/**
	 * The values are 0 to 4 in declaration order, so getValue equals each constant's index in
	 * values(), which log_msg relies on when it turns an int back into a level.
	 */
	public enum LOG_LEVEL
	{
		VERBOSE(0),
		DEBUG(1),
		WARNING(2),
		ERROR(3),
		NONE(4);
		
		LOG_LEVEL(int level)
		{
			this.level = level;
		}
		
		public int getValue()
		{
			return level;
		}
		
		private int level;
	}
	
	
	public static final String MESSAGE_TAG = "DraroTra";
	
	private static final int LOGCAT_MESSAGE_LIMIT = 4000;
	private static LOG_LEVEL s_log_level = LOG_LEVEL.ERROR;
	/**
	 * Cached once; any index outside 0 to 4 passed to set_log_level or log_msg is ignored without
	 * a message.
	 */
	private static LOG_LEVEL[] s_logging_levels = LOG_LEVEL.values();
	
	public static void set_log_level(int log_level_index)
	{
		if(log_level_index > -1 && log_level_index < s_logging_levels.length)
		{
			LOG_LEVEL new_log_level = s_logging_levels[log_level_index];
			if(new_log_level != s_log_level)
			{
				// Reports the change straight to Log.i, outside the level filter, so it is written
				// even when the level is NONE.
				Log.i(MESSAGE_TAG, "Replacing Native Logger level:" + s_log_level.toString() + " with " + new_log_level.toString());
				s_log_level = new_log_level;
				
			}
		}
	}
	
	public static void log_msg(int log_level_index, String log_message)
	{
		if(log_level_index > -1 && log_level_index < s_logging_levels.length)
		{
			LOG_LEVEL new_log_level = s_logging_levels[log_level_index];
			// With the level at WARNING (2), a DEBUG (1) message is dropped and an ERROR (3)
			// message passes; NONE on either side suppresses output.
			if(s_log_level.getValue() <= new_log_level.getValue() && s_log_level != LOG_LEVEL.NONE && new_log_level != LOG_LEVEL.NONE)
			{
				// Prefixes the enum name, giving for example "ERROR: text".
				String full_message = new_log_level + ": " + log_message;
				process_log_msg(new_log_level, full_message, MESSAGE_TAG);
			}
		}
	}

	public static void log(LOG_LEVEL log_level, String log)
	{
		log_msg(log_level.getValue(), log);
	}
	
	public static void log_raw(String log)
	{
		log_raw(log, null);
	}
	
	public static void log_raw(String log, String tag)
	{
		// TextUtils.isEmpty treats null and "" alike, so both fall back to MESSAGE_TAG.
		process_log_msg(LOG_LEVEL.DEBUG, log, TextUtils.isEmpty(tag) ? MESSAGE_TAG : tag);
	}
	
	private static void process_log_msg(LOG_LEVEL log_level, String log, String tag)
	{
		//Logcat has truncated messages of length > LOGCAT_MESSAGE_LIMIT
		int message_length = log.length();
		if(message_length > LOGCAT_MESSAGE_LIMIT)
		{
			StringBuilder builder = new StringBuilder(4020);
			// Splits into numbered 4000-character chunks; e.g. 9000 characters gives 3 parts
			// covering 0-4000, 4000-8000 and 8000-9000, and 8000 characters gives 2.
			int max_message_number = (message_length + LOGCAT_MESSAGE_LIMIT - 1) / LOGCAT_MESSAGE_LIMIT;
			for(int index = 0; index < max_message_number; index++)
			{
				int message_number = index + 1;
				int start_index = index * LOGCAT_MESSAGE_LIMIT;
				int end_index = message_number * LOGCAT_MESSAGE_LIMIT;
				
				builder.append("[Message " + message_number + "/" + max_message_number + "]: ");
				// The last part ends past the text, so it takes the rest with
				// substring(start_index) to avoid an out-of-range end index.
				builder.append(end_index < message_length ? log.substring(start_index, end_index) : log.substring(start_index));
				log_internal(log_level, builder.toString(), tag);
				// Clears the builder so each part starts without the previous one's text.
				builder.setLength(0);
			}			
		}
		else
		{
			log_internal(log_level, log, tag);
		}
	}

	private static void log_internal(LOG_LEVEL log_level, String message, String tag)
	{
		switch(log_level)
		{
			case VERBOSE:
				Log.v(tag, message);
				break;
			case DEBUG:
				Log.d(tag, message);
				break;
			case WARNING:
				Log.w(tag, message);
				break;
			case ERROR:
				Log.e(tag, message);
				break;
			// NONE reaches here with no logcat call, and log_raw never passes it.
			default:
				break;
		}
	}
}
