/*
 * Gson-mapped settings: integration configs keyed by name, a list of disabled events read from the
 * JSON key "disabled-events", and a receivedOn number.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.brirotix.util.proguard.KeepFields;

import java.util.List;
import java.util.Map;

public class ProjectSettings implements KeepFields {
	public static class IntegrationConfig implements KeepFields {
		public String url;
		/**
		 * Boxed Boolean, so it stays null when the JSON leaves it out.
		 */
		public Boolean enabled;
	}

	public static class DisabledEvent implements KeepFields {
		public String event;
		public String action;
		public String screen;
		public List<String> integrations;
	}

	public Map<String, IntegrationConfig> integrations;
	@SerializedName("disabled-events")
	public List<DisabledEvent> disabledEvents;
	public long receivedOn;
}
