/*
 * Reshapes the user databases passed through AppDatabases.upgradeAllUserDatabases. media_items is
 * rebuilt from a left join with local_items, taking a media store id and a preferred local path
 * from there and packing old flag columns into a new state value. recent_uploads and
 * device_folders are rebuilt with the same columns, and then local_items and local_folders are
 * dropped. Each rebuild creates a _new table, copies the rows, drops the old table and renames.
 * The order matters: the join must read local_items before it is dropped, and recent_uploads is
 * rebuilt after media_items has its new name.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV18 implements ContextInitializer, DatabaseUpgrade {
	@Override
	public void initialize(Context context) {
		// Unlike the other numbered steps shown, this one goes through upgradeAllUserDatabases and
		// passes true as the third argument.
		AppDatabases.upgradeAllUserDatabases(context, this, true);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		// The new media_store_id column marks a finished run, so a repeat returns before any table
		// is created or dropped.
		if (SqlUtils.hasColumn(db, "media_items", "media_store_id")) {
			AppLog.warn("UpgradeV18", "skipped upgrade because column already exists");
			return;
		}

		// The new media_items adds media_store_id, and state is rebuilt rather than copied. The
		// insert that follows keeps media_item_id values and fills media_store_id from
		// local_item_local_id. It takes local_item_file_path when that is not null, and otherwise
		// the old media_item_local_file_path. The select also reads media_item_sync_enabled,
		// media_item_auto_upload, media_item_desired_state and media_item_local_item_id, none of
		// which gets a column in the new table. The left outer join keeps items with no matching
		// local item; for those, every local_items column is null.
		db.execSQL(
				  "create table media_items_new ("
						+ "media_item_id integer primary key autoincrement, "
						+ "media_item_cloud_id integer, "
						+ "media_store_id integer, "
						+ "state integer not null default 0, "
						+ "media_item_sync_info integer not null default 0, "
						+ "media_item_owner_id integer not null default 0, "
						+ "media_item_media_type integer not null default 0, "
						+ "media_item_is_loaded integer not null default 0, "
						+ ""
						+ "media_item_file_name text, "
						+ "media_item_file_size integer, "
						+ "media_item_file_hash text, "
						+ "media_item_local_file_path text, "
						+ ""
						+ "media_item_caption text, "
						+ "media_item_sync_caption integer not null default 0, "
						+ "media_item_favorite integer not null default 0, "
						+ "media_item_sync_favorite integer not null default 0, "
						+ "media_item_encoded_on integer not null default 0, "
						+ ""
						+ "media_item_uploaded_on integer not null default 0, "
						+ ""
						+ "media_item_width integer not null default 0, "
						+ "media_item_height integer not null default 0, "
						+ "media_item_duration integer not null default 0, "
						+ "media_item_bitrate integer not null default 0, "
						+ ""
						+ "media_item_latitude real, "
						+ "media_item_longitude real, "
						+ "media_item_metadata_source integer not null default 0, "
						+ "media_item_sync_metadata integer not null default 0, "
						+ ""
						+ "media_item_thumbnail_medium_url text, "
						+ "media_item_thumbnail_large_url text, "
						+ "media_item_thumbnail_x_large_url integer, "
						+ "media_item_streamable_status integer not null default 0, "
						+ "media_item_adaptive_hls_stream_url text, "
						+ "media_item_hls_stream_url text, "
						+ "media_item_dash_stream_url text, "
						+ ""
						+ "media_item_segmented_upload_id integer, "
						+ "media_item_segmented_upload_progress integer not null default 0, "
						+ "media_item_upload_duration integer not null default 0, "
						+ "media_item_upload_error_counter integer not null default 0, "
						+ "media_item_upload_failed_at integer not null default 0, "
						+ ""
						+ "media_item_camera_model text, "
						+ "media_item_camera_manufacturer text, "
						+ "media_item_camera_lens text, "
						+ "media_item_camera_exp_time text, "
						+ "media_item_camera_f_number text, "
						+ ""
						+ "media_item_camera_iso text, "
						+ "media_item_camera_white_balance text, "
						+ "media_item_camera_focal_length text, "
						+ "media_item_camera_flash text, "
						+ "media_item_camera_orientation integer not null default 0, "
						+ ""
						+ "media_item_camera_metering_mode text, "
						+ ""
						+ "media_item_slowmo_start integer, "
						+ "media_item_slowmo_end integer"
						+ ")"
		);
		// state is built from bit flags derived from the old columns
		db.execSQL(
				  "insert into media_items_new ("
						+ "media_item_id, "
						+ "media_item_cloud_id, "
						+ "media_store_id, "
						+ "state, "
						+ "media_item_sync_info, "
						+ "media_item_owner_id, "
						+ "media_item_media_type, "
						+ "media_item_is_loaded, "
						+ "media_item_file_name, "
						+ "media_item_file_size, "
						+ "media_item_file_hash, "
						+ "media_item_local_file_path, "
						+ "media_item_caption, "
						+ "media_item_sync_caption, "
						+ "media_item_favorite, "
						+ "media_item_sync_favorite, "
						+ "media_item_encoded_on, "
						+ "media_item_uploaded_on, "
						+ "media_item_width, "
						+ "media_item_height, "
						+ "media_item_duration, "
						+ "media_item_bitrate, "
						+ "media_item_latitude, "
						+ "media_item_longitude, "
						+ "media_item_metadata_source, "
						+ "media_item_sync_metadata, "
						+ "media_item_thumbnail_medium_url, "
						+ "media_item_thumbnail_large_url, "
						+ "media_item_thumbnail_x_large_url, "
						+ "media_item_streamable_status, "
						+ "media_item_adaptive_hls_stream_url, "
						+ "media_item_hls_stream_url, "
						+ "media_item_dash_stream_url, "
						+ "media_item_segmented_upload_id, "
						+ "media_item_segmented_upload_progress, "
						+ "media_item_upload_duration, "
						+ "media_item_upload_error_counter, "
						+ "media_item_upload_failed_at, "
						+ "media_item_camera_model, "
						+ "media_item_camera_manufacturer, "
						+ "media_item_camera_lens, "
						+ "media_item_camera_exp_time, "
						+ "media_item_camera_f_number, "
						+ "media_item_camera_iso, "
						+ "media_item_camera_white_balance, "
						+ "media_item_camera_focal_length, "
						+ "media_item_camera_flash, "
						+ "media_item_camera_orientation, "
						+ "media_item_camera_metering_mode, "
						+ "media_item_slowmo_start, "
						+ "media_item_slowmo_end"
						+ ") select "
						+ "media_item_id, "
						+ "media_item_cloud_id, "
						+ "local_item_local_id, "
						+ "(case when media_item_cloud_id is not null then "
							+ 1
						+ " else 0 end)"
						+ " | "
						+ "(case when media_item_sync_enabled!=0 or media_item_cloud_id is not null and media_item_desired_state!=0 then "
							+ 2
						+ " else 0 end)"
						+ " | "
						+ "(case when local_item_local_id is not null then "
							+ 12
						+ " else 0 end)"
						+ " | (case when media_item_sync_enabled!=0 and media_item_auto_upload=0 then "
						+ 32
						+ " else 0 end), "
						+ "media_item_sync_info, "
						+ "media_item_owner_id, "
						+ "media_item_media_type, "
						+ "media_item_is_loaded, "
						+ "media_item_file_name, "
						+ "media_item_file_size, "
						+ "media_item_file_hash, "
						+ "ifnull(local_item_file_path, media_item_local_file_path), "
						+ "media_item_caption, "
						+ "media_item_sync_caption, "
						+ "media_item_favorite, "
						+ "media_item_sync_favorite, "
						+ "media_item_encoded_on, "
						+ "media_item_uploaded_on, "
						+ "media_item_width, "
						+ "media_item_height, "
						+ "media_item_duration, "
						+ "media_item_bitrate, "
						+ "media_item_latitude, "
						+ "media_item_longitude, "
						+ "media_item_metadata_source, "
						+ "media_item_sync_metadata, "
						+ "media_item_thumbnail_medium_url, "
						+ "media_item_thumbnail_large_url, "
						+ "media_item_thumbnail_x_large_url, "
						+ "media_item_streamable_status, "
						+ "media_item_adaptive_hls_stream_url, "
						+ "media_item_hls_stream_url, "
						+ "media_item_dash_stream_url, "
						+ "media_item_segmented_upload_id, "
						+ "media_item_segmented_upload_progress, "
						+ "media_item_upload_duration, "
						+ "media_item_upload_error_counter, "
						+ "media_item_upload_failed_at, "
						+ "media_item_camera_model, "
						+ "media_item_camera_manufacturer, "
						+ "media_item_camera_lens, "
						+ "media_item_camera_exp_time, "
						+ "media_item_camera_f_number, "
						+ "media_item_camera_iso, "
						+ "media_item_camera_white_balance, "
						+ "media_item_camera_focal_length, "
						+ "media_item_camera_flash, "
						+ "media_item_camera_orientation, "
						+ "media_item_camera_metering_mode, "
						+ "media_item_slowmo_start, "
						+ "media_item_slowmo_end from media_items left outer join local_items on media_item_local_item_id=local_item_id"
		);
		// state is the OR of four CASE terms: 1 when the cloud id is not null; 2 when sync is
		// enabled, or when a cloud id exists with a nonzero desired state (SQL AND binds before
		// OR); 12 when local_item_local_id is not null; and 32 when sync is enabled and auto
		// upload is 0. Example: a row with a cloud id, a local id, sync enabled 1 and auto upload
		// 0 gives 1|2|12|32 = 47. A cloud-only row with sync and desired state both 0 gives 1. The
		// old table is dropped only after this copy has run.
		db.execSQL("drop table media_items");
		// After the rename, later statements that name media_items reach the rebuilt table.
		db.execSQL("alter table media_items_new rename to media_items");

		// recent_upload_media_item_id references media_items with on delete set null. Creating it
		// after the rename makes the reference name the rebuilt media_items.
		db.execSQL(
				  "create table recent_uploads_new ("
						+ "recent_upload_id integer primary key autoincrement, "
						+ "recent_upload_media_item_id integer references media_items (media_item_id) on delete set null, "
						+ "recent_upload_file_name text, "
						+ "recent_upload_file_size integer not null default 0, "
						+ "recent_upload_finished_on integer not null default 0,"
						+ " recent_upload_status integer not null default 0, "
						+ "recent_upload_status_code integer not null default 0)"
		);
		// Every column is copied as it is, ids included, so row values stay the same.
		db.execSQL(
				  "insert into recent_uploads_new ("
						+ "recent_upload_id, "
						+ "recent_upload_media_item_id, "
						+ "recent_upload_file_name, "
						+ "recent_upload_file_size, "
						+ "recent_upload_finished_on, "
						+ "recent_upload_status, "
						+ "recent_upload_status_code"
						+ ") select "
						+ "recent_upload_id, "
						+ "recent_upload_media_item_id, "
						+ "recent_upload_file_name, "
						+ "recent_upload_file_size, "
						+ "recent_upload_finished_on, "
						+ "recent_upload_status, "
						+ "recent_upload_status_code"
						+ " from recent_uploads"
		);
		// The old table goes only after the copy, and the _new table then takes its name.
		db.execSQL("drop table recent_uploads");
		db.execSQL("alter table recent_uploads_new rename to recent_uploads");

		// Recreated with ten columns, state defaulting to 0. The insert below copies all ten, so
		// ids and state values carry over.
		db.execSQL(
			"create table device_folders_new ("
				+ "device_folder_id integer primary key autoincrement, "
				+ "device_folder_cloud_id integer, "
				+ "device_folder_local_path text, "
				+ "device_folder_name text, "
				+ "device_folder_local_photo_count integer not null default 0, "
				+ "device_folder_local_video_count integer not null default 0, "
				+ "device_folder_cloud_photo_count integer not null default 0, "
				+ "device_folder_cloud_video_count integer not null default 0, "
				+ "device_folder_created_on integer not null default 0, "
				+ "device_folder_state integer not null default 0)");
		db.execSQL(
				  "insert into device_folders_new ("
						+ "device_folder_id, "
						+ "device_folder_cloud_id, "
						+ "device_folder_local_path, "
						+ "device_folder_name, "
						+ "device_folder_local_photo_count, "
						+ "device_folder_local_video_count, "
						+ "device_folder_cloud_photo_count, "
						+ "device_folder_cloud_video_count, "
						+ "device_folder_created_on, "
						+ "device_folder_state"
						+ ") select "
						+ "device_folder_id, "
						+ "device_folder_cloud_id, "
						+ "device_folder_local_path, "
						+ "device_folder_name, "
						+ "device_folder_local_photo_count, "
						+ "device_folder_local_video_count, "
						+ "device_folder_cloud_photo_count, "
						+ "device_folder_cloud_video_count, "
						+ "device_folder_created_on, "
						+ "device_folder_state from device_folders"
		);
		db.execSQL("drop table device_folders");
		db.execSQL("alter table device_folders_new rename to device_folders");

		// These drops come last, after the media_items insert has read local_items through the
		// join. No column of the rebuilt media_items still points at local_items.
		db.execSQL("drop table local_items");
		db.execSQL("drop table local_folders");
	}

}
