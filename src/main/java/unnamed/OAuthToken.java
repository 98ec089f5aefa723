/*
 * Holds an OAuth token and its secret as a serializable value. Two instances are equal when both
 * strings match, and either string may be null.
 */
package unnamed;

import java.io.Serializable;

public class OAuthToken implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String token;
    public String tokenSecret;
    
    /**
     * Leaves both fields null.
     */
    public OAuthToken() {
    }
    
    public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public OAuthToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

	@Override
	public boolean equals(Object object) {
	    if(this == object) return true;
	    if (object == null) return false;
	    if( !(object instanceof OAuthToken) ) return false;
	    
	    OAuthToken another = (OAuthToken)object;
	    
	    // Two null tokens count as equal, and a null and a non-null never do; the secret follows
	    // the same rule.
	    if (token == null) {
	    	if (another.token != null) return false;
	    } 
	    else if(!token.equals(another.token)) return false;
	    
	    if (tokenSecret == null) { 
	    	if (another.tokenSecret != null) return false;
	    }
	    else if(!tokenSecret.equals(another.tokenSecret)) return false;
	    
	    return true;
	  }
	
	  @Override
	  public int hashCode() {
	      // Mixes both fields with 31 so that equal tokens hash alike. With both fields null,
	      // 31*1+0 gives 31, then 31*31+0 gives 961.
	      final int PRIME = 31;
	      int result = 1;
	      
	      result = PRIME * result +
	    		  	(token == null ? 0 : token.hashCode());

	      result = PRIME * result +
	    		  	(tokenSecret == null ? 0 : tokenSecret.hashCode());
	      
	      return result;
	  }
	  
	  @Override
	  public String toString() {
	      return "OAuthToken [oauthToken=" + token + ", oauthTokenSecret=" + tokenSecret + "]";
	  }
}
