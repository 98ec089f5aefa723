/*
 * Immutable record of a backup's version, platform, device and item counts, built through the
 * nested Builder, whose public fields are copied into final fields at construction. The nested
 * Gson Adapter stores the whole object as one JSON string value that holds its own JSON text,
 * rather than as a nested object.
 */
package com.brirotix.backup;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.brirotix.util.proguard.KeepFields;

import java.io.IOException;

import unnamed.JsonUtils;

public final class BackupMetadata implements KeepFields {

	private final int version;
	private final String platform;
	private final String deviceId;
	private final String deviceName;
	private final int contactsCount;
	private final int callsCount;
	private final int smsCount;

	public int getCallsCount() {
		return callsCount;
	}

	public int getContactsCount() {
		return contactsCount;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getSmsCount() {
		return smsCount;
	}

	@Override
	public String toString() {
		return "BackupMetadata{version=" + version + " platform=" + platform + " deviceId=" + deviceId + " deviceName="
				+ deviceName + " contactsCount=" + contactsCount + " callsCount=" + callsCount + " smsCount=" + smsCount
				+ "}";
	}

	/**
	 * Copies the builder's current values, so later changes to the builder don't reach this
	 * object.
	 */
	public BackupMetadata(Builder builder) {
		this.version = builder.version;
		this.platform = builder.platform;
		this.deviceId = builder.deviceId;
		this.deviceName = builder.deviceName;
		this.contactsCount = builder.contactsCount;
		this.callsCount = builder.callsCount;
		this.smsCount = builder.smsCount;
	}

	/**
	 * Encodes twice: write emits JsonUtils' JSON text as a string value, and read parses that
	 * string back into an object.
	 */
	public static final class Adapter extends TypeAdapter<BackupMetadata> {

		@Override
		public BackupMetadata read(JsonReader in) throws IOException {
			// A JSON null token is consumed and mapped to a null object.
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			// nextString accepts only string or number tokens, so metadata written as a plain JSON
			// object makes this throw.
			String jsonValue = in.nextString();
			return JsonUtils.fromJson(jsonValue, BackupMetadata.class);
		}

		@Override
		public void write(JsonWriter out, BackupMetadata value) throws IOException {
			out.value(JsonUtils.toJson(value));
		}
	}

	/**
	 * Mutable holder whose fields may be set directly or through the chaining setters; unset
	 * fields keep Java defaults, 0 or null.
	 */
	public static final class Builder {

		public int version;
		public String platform;
		public String deviceId;
		public String deviceName;
		public int contactsCount;
		public int callsCount;
		public int smsCount;
	
		public int getCallsCount() {
			return callsCount;
		}

		public int getContactsCount() {
			return contactsCount;
		}

		public int getSmsCount() {
			return smsCount;
		}

		public BackupMetadata build() {
			return new BackupMetadata(this);
		}

		public Builder setCallsCount(int callsCount) {
			this.callsCount = callsCount;
			return this;
		}

		public Builder setContactsCount(int contactsCount) {
			this.contactsCount = contactsCount;
			return this;
		}

		public Builder setDeviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}

		public Builder setDeviceName(String deviceName) {
			this.deviceName = deviceName;
			return this;
		}

		public Builder setPlatform(String platform) {
			this.platform = platform;
			return this;
		}

		public Builder setSmsCount(int smsCount) {
			this.smsCount = smsCount;
			return this;
		}

		public Builder setVersion(int version) {
			this.version = version;
			return this;
		}
		
		@Override
		public String toString() {
			// Builds a throwaway snapshot, so the text shows the builder's current values.
			return build().toString();
		}
	}
}
