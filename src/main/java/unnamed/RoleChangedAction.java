/*
 * Applies a drive member's role change during sync. createPaint queues a database update that
 * writes the new role and sets the sync role column to 1. It sends an event and change
 * notifications only when a row changed, shows a role-changed notification, and returns
 * SyncResult.Ok.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;
import com.brirotix.util.text.Text;

public class RoleChangedAction implements PaintFactory {
    public final RoleChangedInfo member;

    public RoleChangedAction(RoleChangedInfo member) {
        this.member = member;
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        RowBuilder roleValues = new RowBuilder();

        roleValues.addLong(DriveMemberTable.roleColumn, member.getRole());
        roleValues.addLong(DriveMemberTable.syncRoleColumn, 1L);

        syncContext.enqueue((database, callback) -> {
            TableDef bluetoothDeviceSchema = DriveMemberTable.getSchema();
            UpdateStatement updateQuery = bluetoothDeviceSchema
                    .update(database)
                    .setWhere(DriveMemberTable.idColumn
                            .eq(member.getMemberId())
                            .and(DriveMemberTable.roleColumn.notEq(member.getRole())));

            int updatedRows = updateQuery.setValues(roleValues).execute();

            if (updatedRows != 0) {
                // role 1 is the co-owner role
                String actionName = member.getRole() == 1 ? "Co-owner" : "Contributor";
                MediaEvents.getMiDriveEvent(actionName).send();
                callback.notifyChange(CollectionSortColumns.DRIVE_MEMBERS.uri);
                callback.notifyItemType(ItemTypeRegistry.CHANGE_MEMBER_ROLE);
            }
        });
        // Shown from this method itself, whatever row count the queued update yields.
        syncContext.getNotifications()
                .setText(Text.ofResource(R.string.mi_drive_role_changed_notification))
                .show();

        return SyncResult.Ok;
    }
}
