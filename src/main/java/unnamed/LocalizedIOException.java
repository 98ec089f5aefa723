/*
 * An IOException that carries a numeric code, a string resource id and format arguments. The id is
 * turned into text only when a Context is given.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public class LocalizedIOException extends IOException {
	private static final long serialVersionUID = 1L;
	
	public final int messageId;
	public final int code;
	public final Object[] formatArgs;
	
	public LocalizedIOException(int code, int messageId, Object... formatArgs) {
		this.messageId = messageId;
		this.code = code;
		this.formatArgs = formatArgs; 
	} 
	
	public int getMessageId() {
		return messageId; 
	} 
	
	public String buildMessage(Context context) {
		// A messageId of zero means there is no message, so buildMessage returns null instead of a
		// string.
		return messageId != 0 ? context.getString(messageId, formatArgs) : null; 
	} 
	
	public int getCode() {
		return code; 
	} 
}
