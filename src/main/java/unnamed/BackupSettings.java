/*
 * Immutable backup settings: a schedule interval, its first trigger time, and flags for backing up
 * contacts, calls and SMS. Instances come from a Builder, from a toBuilder copy, or from JSON
 * through JsonUtils. The static read helpers on both classes move field values between the
 * settings and the Builder. fromJson falls back to the Builder's defaults when parsing yields
 * null.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.Date;

public final class BackupSettings implements KeepFields
{
	public static final int SCHEDULE_MANUAL = 0;
	public static final int SCHEDULE_DAILY = 1;
	public static final int SCHEDULE_WEEKLY = 2;
	public static final int SCHEDULE_MONTHLY = 3;
	public static final int SCHEDULE_ANNUAL = 4;
	
	/**
	 * The scheduler interval, one of the SCHEDULE_ constants.
	 */
	private final int scheduleInterval;
	/**
	 * The {@link #scheduleInterval}'s first planned trigger time
	 */
	private final long scheduleStartDate;
	/**
	 * On schedule, backup all contact info
	 */
	private final boolean contactsEnabled;
	/**
	 * On schedule, backup all phone calls
	 */
	private final boolean callsEnabled;
	/**
	 * On schedule, backup all sms
	 */
	private final boolean smsEnabled;
	
	public static boolean readSmsEnabled( final BackupSettings $ )
	{
		return $.smsEnabled;
	}
	
	public static int readScheduleInterval( final BackupSettings $ )
	{
		return $.scheduleInterval;
	}

	public static long readScheduleStartDate( final BackupSettings $ )
	{
		return $.scheduleStartDate;
	}

	public static boolean readContactsEnabled( final BackupSettings $ )
	{
		return $.contactsEnabled;
	}

	public static boolean readCallsEnabled( final BackupSettings $ )
	{
		return $.callsEnabled;
	}
	
	public static BackupSettings fromJson( String json )
	{
		BackupSettings result = JsonUtils.fromJson( json, BackupSettings.class );
		// A null result from JsonUtils becomes default settings: manual schedule, start time 0,
		// and all three kinds enabled. This method therefore never returns null.
		return result == null ?  new Builder().build() : result;
	}
	
	public BackupSettings( final Builder builder )
	{
		// Every Builder field is copied here, so later changes to the builder do not reach the
		// built instance.
		scheduleInterval = Builder.readScheduleInterval( builder );
		scheduleStartDate = Builder.readScheduleStartDate( builder );
		contactsEnabled = Builder.readContactsEnabled( builder );
		callsEnabled = Builder.readCallsEnabled( builder );
		smsEnabled = Builder.readSmsEnabled( builder );
	}
	
	public int getScheduleInterval()
	{
		return scheduleInterval;
	}
	
	public long getScheduleStartDate()
	{
		return scheduleStartDate;
	}
	
	public boolean isCallsEnabled()
	{
		return callsEnabled;
	}
	
	public boolean isContactsEnabled()
	{
		return contactsEnabled;
	}
	
	public boolean isSmsEnabled()
	{
		return smsEnabled;
	}
	
	public Builder toBuilder()
	{
		return new Builder( this );
	}
	
	public String toJson()
	{
		return JsonUtils.toJson( this );
	}
	
	@Override
	public String toString()
	{
		return "BackupSettings{" +
		       "scheduleInterval=" + scheduleInterval +
		       " scheduleStartDate=" + DateFormats.getInstance().format( new Date( scheduleStartDate ) ) +
		       " contactsEnabled=" + contactsEnabled +
		       " callsEnabled=" + callsEnabled +
		       " smsEnabled=" + smsEnabled +
		       '}';
	}
	
	/**
	 * Only the interval and the start date have setters. The three enabled flags are changed
	 * through the public fields, or carried over from existing settings by
	 * Builder(BackupSettings).
	 */
	public static class Builder
	{
		public int scheduleInterval;
		public long scheduleStartDate;
		public boolean contactsEnabled;
		public boolean callsEnabled;
		public boolean smsEnabled;
		
		public static int readScheduleInterval( final Builder $ )
		{
			return $.scheduleInterval;
		}

		public static long readScheduleStartDate( final Builder $ )
		{
			return $.scheduleStartDate;
		}

		public static boolean readContactsEnabled( final Builder $ )
		{
			return $.contactsEnabled;
		}

		public static boolean readCallsEnabled( final Builder $ )
		{
			return $.callsEnabled;
		}

		public static boolean readSmsEnabled( final Builder $ )
		{
			return $.smsEnabled;
		}
		
		public Builder()
		{
			scheduleInterval = SCHEDULE_MANUAL;
			scheduleStartDate = 0;
			contactsEnabled = true;
			callsEnabled = true;
			smsEnabled = true;
		}
		
		/**
		 * Copies every value, so toBuilder().setScheduleInterval(SCHEDULE_WEEKLY).build() changes
		 * only the interval.
		 */
		public Builder( final BackupSettings $ )
		{
			scheduleInterval = BackupSettings.readScheduleInterval( $ );
			scheduleStartDate = BackupSettings.readScheduleStartDate( $ );
			contactsEnabled = BackupSettings.readContactsEnabled( $ );
			callsEnabled = BackupSettings.readCallsEnabled( $ );
			smsEnabled = BackupSettings.readSmsEnabled( $ );
		}
		
		public BackupSettings build()
		{
			return new BackupSettings( this );
		}
		
		public Builder setScheduleInterval( int scheduleInterval )
		{
			this.scheduleInterval = scheduleInterval;
			return this;
		}
		
		public Builder setScheduleStartDate( long scheduleStartDate )
		{
			this.scheduleStartDate = scheduleStartDate;
			return this;
		}
	}
}
