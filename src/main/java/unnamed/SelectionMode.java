/*
 * Wraps an int selection value, with factories for 1, 2 and 3. equals and hashCode depend only on
 * that value, which is public and can be reassigned.
 */
package unnamed;

import java.util.Locale;

public final class SelectionMode
{
	public static SelectionMode one()
	{
		return new SelectionMode( 1 );
	}
	
	public static SelectionMode two()
	{
		return new SelectionMode( 2 );
	}
	
	public static SelectionMode three()
	{
		return new SelectionMode( 3 );
	}
	
	public int value;
	
	public SelectionMode( int value )
	{
		this.value = value;
	}
	
	@Override
	public boolean equals( Object obj )
	{
		if( !(obj instanceof SelectionMode) )
		{
			return false;
		}
		return value == ((SelectionMode)obj).value;
	}
	
	@Override
	public int hashCode()
	{
		return NullSafe.hashAll( value );
	}
	
	@Override
	public String toString()
	{
		// Locale.US keeps the digits ASCII whatever the device locale, e.g. "value 2".
		return String.format( Locale.US, "value %d", value );
	}
}
