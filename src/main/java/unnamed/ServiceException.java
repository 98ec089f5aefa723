/*
 * Exception that carries only a message, built on BaseException.
 */
package unnamed;

public class ServiceException extends BaseException{
	

	public static final long serialVersionUID = 1L;
	
	public ServiceException(String message){
		super(message);
		}
	

}
