/*
 * Holds an ad configuration as plain public fields and copies it into an AdsConfig. applySchedule
 * first forwards the sponsored override. It then sorts the schedule items by descending
 * userAfterXDays and passes the first item whose day threshold the install age has reached to
 * applyScheduleItem. If none matches, it applies the first sorted item plus the schedule-wide
 * limit. applyScheduleItem converts second and minute fields to milliseconds and pushes ad units,
 * limit stamps, timer interval and batch size into the config.
 */
package unnamed;

import static java.util.concurrent.TimeUnit.MINUTES;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.util.SparseLongArray;

import com.brirotix.util.proguard.KeepFields;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AdConfigResponse implements KeepFields {
	private static final String LOG_TAG = "AdConfigResponse";
    public long receivedOn;
    public Schedule schedule;
    public Sponsored sponsored;

    /**
     * One ad unit for a trigger key; applyScheduleItem reads a null noCap as false.
     */
    public static class AdTrigger implements KeepFields {
        public String adType;
        public String adUnitId;
        public Boolean noCap;
    }
    /**
     * A cap of count within durationInSeconds. The stamp array is keyed by count, so rules with
     * the same count overwrite each other and the last one wins.
     */
    public static class LimitRule implements KeepFields {
        public int count;
        public long durationInSeconds;
    }
    public static class ScheduleItem implements KeepFields, Comparable<ScheduleItem> {
        public Long intervalInSeconds;
        public LimitRule[] limit;
        public Integer userAfterXDays;
        public Integer everyXthRowInGrid;
        public Long timeOut;
        public Long timerInterval;
        public Long interval;
        public Long refresh; 
        public boolean wifiRequired = true;
        public Map<String, AdTrigger> adTriggers;
        /**
         * Negates compareNullable so Arrays.sort orders items by userAfterXDays from largest to
         * smallest; where null values land depends on compareNullable's third argument.
         */
        @Override
        public int compareTo(ScheduleItem val) {
            return -NullSafe.compareNullable(userAfterXDays, val.userAfterXDays, false);
        }
    }
    public static class Schedule implements KeepFields {
        /**
         * Schedule-wide limit, used by applySchedule only when no item matched the install age.
         */
        public @Deprecated LimitRule limit;
        public ScheduleItem[] adScheduleItems;
    }

    public static class Sponsored implements KeepFields {
        public Long siteId;
        public boolean active = true;
    }
    /**
     * Each step runs only when its field is set, so absent fields leave the config unchanged. All
     * steps share one try block. An IllegalArgumentException, such as AdType.valueOf on an unknown
     * name, is logged with the item as JSON and skips every later step, including mergeUnits.
     */
    public static void applyScheduleItem(AdsConfig config, ScheduleItem entry) {
    	try {
    		long intervalMillis = 0;
    		long timeOutMillis = 0;
    		long refreshMillis = 0;
	        // intervalInSeconds wins over interval, which is in minutes; with neither set, 0 is
	        // passed. Example: interval 3 gives 180000 ms.
	        if (entry.intervalInSeconds != null) {
	        	intervalMillis = SECONDS.toMillis(entry.intervalInSeconds);
	        } else if (entry.interval != null) {
	        	intervalMillis = MINUTES.toMillis(entry.interval);
	        }
	        if (entry.timeOut != null) {
	        	timeOutMillis = SECONDS.toMillis(entry.timeOut);
	        }
	        if (entry.refresh != null) {
	        	refreshMillis = MINUTES.toMillis(entry.refresh);
	        }
	        if (entry.adTriggers != null) {
	        	Map<String, AdsConfig.AdUnitConfig> units = new HashMap<>();
	        	for (Map.Entry<String, AdTrigger> t : entry.adTriggers.entrySet()) {
	        		String adType = t.getValue().adType;
	        		if (adType != null) {
	        		   	// Locale.US keeps the upper-casing independent of the device locale.
	        		   	AdType type = AdType.valueOf(adType.toUpperCase(Locale.US));
	        		   	String trigger = t.getKey();
	        		   	String adUnitId = t.getValue().adUnitId;
	        		   	boolean noCap;
	        		   	if (t.getValue().noCap != null) {
	        		   		noCap = t.getValue().noCap;
	        		   	} else {
	        		   		noCap = false;
	        		   	}
	        		   	AdsConfig.AdUnitConfig unit = null;
	        			units.put(trigger, unit.create(type, adUnitId, noCap));
	        		}
	        	}
	        	config.mergeUnits(units, intervalMillis, timeOutMillis, refreshMillis);
	        }
	        if (entry.limit != null) {
	        	SparseLongArray stamps = new SparseLongArray();
	        	for (LimitRule rule : entry.limit) {
	        		// Example: count 3 with durationInSeconds 3600 stores key 3 with 3600000 ms.
	        		stamps.put(rule.count, SECONDS.toMillis(rule.durationInSeconds));
	        	}
	        	config.setStamps(stamps);
	        }
	        if (entry.timerInterval != null) {
	        	config.setServerTime(SECONDS.toMillis(entry.timerInterval));
	        }
	        if (entry.everyXthRowInGrid != null) {
	        	config.setBatchSize(entry.everyXthRowInGrid);
	        }
    	} catch(IllegalArgumentException e) {
            AppLog.error(LOG_TAG, "Parsing ERROR: %s", e, JsonUtils.toJson(entry));
    	}
    }

	/**
	 * Returns the wifiRequired of the first non-null item in the array's current order (sorted
	 * only once applySchedule has run), and true when there are no items.
	 */
	public boolean isWifiRequired() {
		if (schedule != null && schedule.adScheduleItems != null) {
			for (ScheduleItem entry : schedule.adScheduleItems) {
            if (entry != null) {
                    return entry.wifiRequired;
            }
        }
    }
    return true;
}

	/**
	 * Returns true whenever an item array is present, even an empty one; on false only the
	 * sponsored override has been applied.
	 */
	public final boolean applySchedule(AdsConfig config) {
		if (sponsored != null) {
			config.setOverride(String.valueOf(sponsored.siteId), sponsored.active);
		}
        if (schedule != null && schedule.adScheduleItems != null) {
            // Sorts the shared array in place, so later readers such as isWifiRequired see the
            // sorted order. Example: thresholds 0, 7, 30 become 30, 7, 0, and at 10 days since
            // install the loop picks 7.
            Arrays.sort(schedule.adScheduleItems);
            boolean applied = false;
            for(ScheduleItem entry : schedule.adScheduleItems) {
                if (entry != null && entry.userAfterXDays != null) {
                    if (config.daysSinceInstall() >= entry.userAfterXDays) {
                        applied = true;
                        applyScheduleItem(config, entry);
                        break;
                    }
                }
            }
            // Items without userAfterXDays never match. With no match, the first sorted item is
            // applied, and then the legacy limit stamps replace any that item set.
            if (!applied) {
                if (schedule.adScheduleItems.length > 0) {
                    applyScheduleItem(config, schedule.adScheduleItems[0]);
                }
                if (schedule.limit != null) {
                	SparseLongArray stamps = new SparseLongArray();
	                stamps.put(schedule.limit.count, SECONDS.toMillis(schedule.limit.durationInSeconds));
	                config.setStamps(stamps);
                }
            }
            return true;
        }
        return false;
	}
}
