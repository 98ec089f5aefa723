/*
 * Carries the arguments of the create-items-from-assets action in a Bundle and sends them to
 * ActionService as a started-service intent; the asset folder path is the only argument.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class CreateItemsFromAssetsBuilder {

  public final Bundle extras;

  public CreateItemsFromAssetsBuilder() {
    this( null );
  }

  public String getPath() {
    // Null when no path was set.
    return extras.getString( "path" );
  }

  public CreateItemsFromAssetsBuilder setPath( String path ) {
    extras.putString( "path", path );
    return this;
  }

  public void startCreateItemsFromAssets( Context context ) {
    Intent intent = new Intent( context, ActionService.class );
    intent.setAction( "ACTION_CREATE_ITEMS_FROM_ASSETS" );
    intent.putExtra( "EXTRA_ACTION_BUILDER", extras );
    context.startService( intent );
  }

  public CreateItemsFromAssetsBuilder( Bundle extras ) {
    // A null bundle is replaced with a new empty one, so the accessors always have a bundle.
    this.extras = extras == null ? new Bundle() : extras;
  }

}
