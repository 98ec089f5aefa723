package unnamed;

import java.net.HttpURLConnection;

public enum ResponseStatus
{
	/**
	 * This status is for a successful request with HTTP code 200.
	 */
	OK( code -> code == HttpURLConnection.HTTP_OK ),

	/**
	 * STATUS when authorization is required and it wasn't provided or is invalid.
	 */
	UNAUTHORIZED( code -> code == HttpURLConnection.HTTP_UNAUTHORIZED ),

	/**
	 * Error indicates that the resource was not found.
	 */
	NOT_FOUND( code -> code == HttpURLConnection.HTTP_NOT_FOUND ),

	/**
	 * This status indicates a network error.
	 */
	NETWORK_ERROR( HttpStatusUtils::isNetworkError ),

	/**
	 * This status indicates that there was a server error.
	 */
	SERVER_ERROR( HttpStatusUtils::isServerError ),

	/**
	 * This status indicates that there is a problem caused by IOExceptions.
	 */
	IO_ERROR( code -> false ),

	/**
	 * Problem during parsing.
	 */
	PARSING_ERROR( code -> false ),

	/**
	 * This status code is set when not defined.
	 */
	UNDEFINED( code -> false );

	public final StatusMatcher matcher;

	ResponseStatus( StatusMatcher matcher )
	{
		this.matcher = matcher;
	}

	/**
	 * The first constant whose matcher accepts the code wins, so declaration order decides
	 * overlaps. IO_ERROR, PARSING_ERROR and UNDEFINED never match a code; UNDEFINED is the
	 * fallback.
	 */
	public static ResponseStatus fromCode( int code )
	{
		for( ResponseStatus status : values() )
		{
			if( status.matches( code ) )
			{
				return status;
			}
		}
		return UNDEFINED;
	}


	public boolean isSuccess()
	{
		// Only OK counts as success.
		return this == ResponseStatus.OK;
	}

	public final boolean matches( int code )
	{
		return matcher.matches( code );
	}
}
